/*
 * Carries the List<Market> type so Gson can rebuild cached alert markets.
 */
package com.valvitra.calendar.storage

import com.google.gson.reflect.TypeToken
import com.valvitra.calendar.network.Market

class CachedAlertMarketToken : TypeToken<List<Market>>()
