/*
 * Declares a single paged news-stream request. The companion invoke builds its Retrofit client on
 * the www host with the shared interceptor, the Gson converter and 60-second timeouts.
 */
package com.valvitra.calendar.network.service

import com.valvitra.calendar.network.ServiceHost
import com.valvitra.calendar.network.News
import com.valvitra.calendar.network.RequesterInterceptor

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

interface NewsApiService {

    /**
     * country and category default to null, and Retrofit omits null query values, so getNews(0,
     * 20) sends only start=0&size=20. Kotlin fills in the defaults before the proxied method is
     * reached, so they work on this interface.
     */
    @GET("/ws/stream.ashx")
    suspend fun getNews(
        @Query("start") start: Int,
        @Query("size") size: Int,
        @Query("c") country: String? = null,
        @Query("i") category: String? = null
    ): List<News>

    companion object {
        operator fun invoke(
            authToken: () -> String?,
            fcmPlayerId: () -> String?,
            appVersion: String
        ): NewsApiService {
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
                .baseUrl(ServiceHost.url("https://www.service.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build()
                .create(NewsApiService::class.java)
        }
    }
}
