/*
 * Fetches earnings data from EarningsApiService through makeRequestToApi inherited from
 * IRepository, and holds no state besides the injected service.
 */
package com.valvitra.calendar.network.repository

import com.valvitra.calendar.network.IRepository
import com.valvitra.calendar.network.service.EarningsApiService
import javax.inject.Inject

class EarningsRepository @Inject constructor(private val earningsApiService: EarningsApiService) :
    IRepository() {

    suspend fun getEarnings(startDate: String?, endDate: String?) = makeRequestToApi {
        earningsApiService.getEarnings(startDate, endDate)
    }

    suspend fun getEarningsByTickers(
        tickers: Set<String>,
        startDate: String? = null,
        endDate: String? = null
    ) = makeRequestToApi {
        // Dates go to the service only when both are non-null; otherwise the ticker-only overload
        // is called and a single given date is dropped.
        if (startDate != null && endDate != null) {
            val tickerString = tickers.joinToString(separator = ",") { it }
            earningsApiService.getEarningsByTickers(tickerString, startDate, endDate)
        } else {
            val tickerString = tickers.joinToString(separator = ",") { it }
            earningsApiService.getEarningsByTickers(tickerString)
        }
    }
}
