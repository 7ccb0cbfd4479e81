/*
 * Supplies Map<MarketType, Date> so Gson can parse the stored cleanup dates for each market type.
 */
package com.valvitra.calendar.storage

import com.google.gson.reflect.TypeToken
import com.valvitra.calendar.utils.MarketType

import java.util.Date

class MarketsCleanupDateToken : TypeToken<Map<MarketType, Date>>()
