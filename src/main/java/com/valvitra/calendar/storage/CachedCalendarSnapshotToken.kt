/*
 * Gives Gson the List<Indicator> type needed to read the cached calendar snapshot.
 */
package com.valvitra.calendar.storage

import com.google.gson.reflect.TypeToken
import com.valvitra.calendar.network.Indicator

class CachedCalendarSnapshotToken : TypeToken<List<Indicator>>()
