/*
 * Declares two market-listing GET endpoints on the data host. A companion invoke builds the
 * Retrofit client with the shared interceptor, the Gson converter and 60-second timeouts.
 */
package com.valvitra.calendar.network.service

import com.valvitra.calendar.network.ServiceHost
import com.valvitra.calendar.network.Market
import com.valvitra.calendar.network.RequesterInterceptor

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path

interface MarketsApiService {
    /**
     * With encoded = true, marketType goes into the path unescaped, so a value holding a slash,
     * such as a/b, yields two segments instead of a%2Fb. Callers must pre-encode any other
     * reserved characters themselves.
     */
    @GET("/markets/{marketType}?f=json")
    suspend fun getMarkets(@Path(value = "marketType", encoded = true) marketType: String): List<Market>

    @GET("/markets/symbol/{symbol}?f=json")
    suspend fun getMarketsBySymbols(@Path("symbol") symbol: String): List<Market>

    /**
     * Lets callers write MarketsApiService(...) like a constructor. Each call makes a new
     * OkHttpClient with its own connection pool, so the returned instance should be reused.
     */
    companion object {
        operator fun invoke(
            authToken: () -> String?,
            fcmPlayerId: () -> String?,
            appVersion: String
        ): MarketsApiService {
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
                .create(MarketsApiService::class.java)
        }
    }
}
