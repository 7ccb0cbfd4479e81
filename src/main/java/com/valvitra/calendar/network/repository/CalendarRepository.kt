/*
 * Exposes suspend calls that fetch calendar and indicator data from CalendarApiService, each
 * wrapped in makeRequestToApi inherited from IRepository. The ticker methods join their Set into
 * one comma-separated string. The ranged methods choose between the service overload with dates
 * and the one without. No state is held beyond the injected service, so calls are independent and
 * can come in any order.
 */
package com.valvitra.calendar.network.repository

import com.valvitra.calendar.network.IRepository
import com.valvitra.calendar.network.service.CalendarApiService
import javax.inject.Inject

class CalendarRepository @Inject constructor(private val calendarApiService: CalendarApiService) :
    IRepository() {

    /**
     * Unlike the other methods, both dates are passed straight through, nulls included, with no
     * check that both are present.
     */
    suspend fun getCalendars(startDate: String?, endDate: String?) = makeRequestToApi {
        calendarApiService.getCalendars(startDate, endDate)
    }

    /**
     *  @param tickers - the ticker symbols, sent to the service separated by commas
     *
     *  The date range is only sent when both [startDate] and [endDate] are given.
     * */
    suspend fun getCalendarsByTickers(
        tickers: Set<String>,
        startDate: String? = null,
        endDate: String? = null
    ) = makeRequestToApi {
        if (startDate != null && endDate != null) {
            // Because tickers is a Set, duplicates are already gone, and the joined order follows
            // the set's iteration order: {"A","B"} becomes "A,B".
            val tickerString = tickers.joinToString(separator = ",") { it }
            calendarApiService.getCalendarsByTickers(tickerString, startDate, endDate)
        } else {
            val tickerString = tickers.joinToString(separator = ",") { it }
            calendarApiService.getCalendarsByTickers(tickerString)
        }
    }

    suspend fun getIndicatorsByTickers(
        tickers: Set<String>,
        startDate: String? = null,
        endDate: String? = null
    ) = makeRequestToApi {
        // If only one date is given, say startDate set and endDate null, the else branch runs and
        // neither date is sent.
        if (startDate != null && endDate != null) {
            val tickerString = tickers.joinToString(separator = ",") { it }
            calendarApiService.getIndicatorsByTickers(tickerString, startDate, endDate)
        } else {
            val tickerString = tickers.joinToString(separator = ",") { it }
            calendarApiService.getIndicatorsByTickers(tickerString)
        }
    }

    /**
     *  The date range is only sent when both [startDate] and [endDate] are given.
     * */
    suspend fun getIndicatorsByCountry(
        country: String,
        indicator: String,
        startDate: String? = null,
        endDate: String? = null
    ) = makeRequestToApi {
        if (startDate != null && endDate != null) {
            calendarApiService.getIndicatorsByCountry(
                country,
                indicator,
                startDate,
                endDate
            )
        } else {
            calendarApiService.getIndicatorsByCountry(country, indicator)
        }
    }

}
