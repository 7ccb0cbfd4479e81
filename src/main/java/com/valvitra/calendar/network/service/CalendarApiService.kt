/*
 * Declares the economic-calendar and indicator read endpoints on the data host. Each is a GET
 * whose fixed f=json query is written into the path template. Several names are overloaded: one
 * variant adds a start and end date as path segments, and the other leaves them out. The
 * companion's invoke builds an OkHttp client with a RequesterInterceptor and 60-second connect and
 * read timeouts, then wraps it in a Retrofit instance with a Gson converter. Every invoke call
 * creates a new client.
 */
package com.valvitra.calendar.network.service

import com.valvitra.calendar.network.ServiceHost
import com.valvitra.calendar.network.Calendar
import com.valvitra.calendar.network.Indicator
import com.valvitra.calendar.network.RequesterInterceptor

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path

interface CalendarApiService {
    /**
     * Retrofit requires non-null path values and throws when either date is null, so callers must
     * supply both. Each value is URL-encoded into its own segment.
     */
    @GET("/calendar/country/All/{startDate}/{endDate}?f=json")
    suspend fun getCalendars(
        @Path("startDate") startDate: String?,
        @Path("endDate") endDate: String?
    ): List<Calendar>

    /**
     * Path values bind by name, so the four placeholders are filled correctly whatever the
     * argument order. A slash inside a value is escaped as %2F rather than adding a segment.
     */
    @GET("/calendar/country/{country}/indicator/{indicators}/{startDate}/{endDate}?f=json")
    suspend fun getIndicatorsByCountry(
        @Path("country") country: String,
        @Path("indicators") indicator: String,
        @Path("startDate") startDate: String,
        @Path("endDate") endDate: String
    ): List<Indicator>

    /**
     * Unlike the dated overload above, this path has no calendar prefix.
     */
    @GET("/country/{country}/{indicator}?f=json")
    suspend fun getIndicatorsByCountry(
        @Path("country") country: String,
        @Path("indicator") indicator: String,
    ): List<Indicator>

    @GET("/country/ticker/{tickers}/{startDate}/{endDate}?f=json")
    suspend fun getIndicatorsByTickers(
        @Path("tickers") tickers: String,
        @Path("startDate") startDate: String,
        @Path("endDate") endDate: String
    ): List<Indicator>

    @GET("/country/ticker/{tickers}?f=json")
    suspend fun getIndicatorsByTickers(
        @Path("tickers") tickers: String
    ): List<Indicator>

    @GET("/calendar/ticker/{tickers}/{startDate}/{endDate}?f=json")
    suspend fun getCalendarsByTickers(
        @Path("tickers") tickers: String,
        @Path("startDate") startDate: String,
        @Path("endDate") endDate: String
    ): List<Calendar>

    @GET("/calendar/ticker/{tickers}?f=json")
    suspend fun getCalendarsByTickers(
        @Path("tickers") tickers: String
    ): List<Calendar>

    companion object {
        operator fun invoke(
            authToken: () -> String?,
            fcmPlayerId: () -> String?,
            appVersion: String
        ): CalendarApiService {
            val okHttpClient = OkHttpClient.Builder()
                .addInterceptor(
                    RequesterInterceptor(
                        fcmPlayerId = fcmPlayerId,
                        authToken = authToken,
                        appVersion = appVersion
                    )
                )
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build()

            return Retrofit.Builder()
                .baseUrl(ServiceHost.url("https://data.service.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build()
                .create(CalendarApiService::class.java)
        }
    }
}
