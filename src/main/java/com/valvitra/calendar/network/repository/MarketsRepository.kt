/*
 * Fetches market lists from MarketsApiService, either by market type or by symbols; each call runs
 * through the inherited makeRequestToApi so callers receive an ApiResult.
 */
package com.valvitra.calendar.network.repository

import com.valvitra.calendar.network.ApiResult
import com.valvitra.calendar.network.IRepository
import com.valvitra.calendar.network.Market
import com.valvitra.calendar.network.service.MarketsApiService
import javax.inject.Inject

class MarketsRepository @Inject constructor(
    private val marketsApiService: MarketsApiService
) : IRepository() {

    suspend fun getMarkets(marketType: String): ApiResult<List<Market>> =
        makeRequestToApi {
            marketsApiService.getMarkets(marketType = marketType)
        }

    suspend fun getMarketsBySymbols(symbols: Set<String>): ApiResult<List<Market>> =
        makeRequestToApi {
            // The symbol set is sent as one comma-joined string, so a set holding AAA and BBB
            // becomes "AAA,BBB"; since it is a Set, no symbol appears twice.
            marketsApiService.getMarketsBySymbols(symbols.joinToString(","))
        }

}
