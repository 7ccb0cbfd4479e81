/*
 * Supplies the List<Market> type Gson needs to parse the cached market watchlist.
 */
package com.valvitra.calendar.storage

import com.google.gson.reflect.TypeToken
import com.valvitra.calendar.network.Market

class CachedMarketWatchlistToken : TypeToken<List<Market>>()
