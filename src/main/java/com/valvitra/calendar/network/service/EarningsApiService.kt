/*
 * Declares the earnings-and-revenue read endpoints on the data host. The overloads either put
 * country or tickers and dates in the path, or pass the dates as query parameters. The companion's
 * invoke wires up the same interceptor, timeouts and Gson converter as the other data services,
 * and each call returns a fresh client.
 */
package com.valvitra.calendar.network.service

import com.valvitra.calendar.network.ServiceHost
import com.valvitra.calendar.network.Earnings
import com.valvitra.calendar.network.RequesterInterceptor

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface EarningsApiService {

    /**
     * The parameter order differs from the URL order, but Retrofit binds each value by its Path
     * name. So getEarnings(start, end, country) still puts country first in the URL.
     */
    @GET("/earnings-revenues/country/{country}/{startDate}/{endDate}?f=json")
    suspend fun getEarnings(
        @Path("startDate") startDate: String,
        @Path("endDate") endDate: String,
        @Path("country") country: String,
    ): List<Earnings>

    /**
     * The static f=json query stays, and d1 and d2 are appended after it. When both are null,
     * Retrofit drops them and requests only /earnings-revenues?f=json.
     */
    @GET("/earnings-revenues?f=json")
    suspend fun getEarnings(
        @Query("d1") startDate: String?,
        @Query("d2") endDate: String?,
    ): List<Earnings>

    @GET("/earnings-revenues/ticker/{tickers}/{startDate}/{endDate}?f=json")
    suspend fun getEarningsByTickers(
        @Path("tickers") tickers: String,
        @Path("startDate") startDate: String,
        @Path("endDate") endDate: String,
    ): List<Earnings>

    @GET("/earnings-revenues/ticker/{tickers}?f=json")
    suspend fun getEarningsByTickers(
        @Path("tickers") tickers: String,
    ): List<Earnings>

    companion object {
        operator fun invoke(
            authToken: () -> String?,
            fcmPlayerId: () -> String?,
            appVersion: String
        ): EarningsApiService {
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
                .create(EarningsApiService::class.java)
        }
    }
}
