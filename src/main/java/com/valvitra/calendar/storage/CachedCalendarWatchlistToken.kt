/*
 * Gives Gson the List<Calendar> element type for reading cached calendar watchlist entries.
 */
package com.valvitra.calendar.storage

import com.google.gson.reflect.TypeToken
import com.valvitra.calendar.network.Calendar

class CachedCalendarWatchlistToken : TypeToken<List<Calendar>>()
