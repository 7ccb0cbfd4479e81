/*
 * Declares one search request against the find host. Its companion builds the client from fixed
 * token, player id and version strings through a CreateRetrofitServiceInterceptor, plus the Gson
 * converter and 60-second connect and read timeouts.
 */
package com.valvitra.calendar.network.service

import com.valvitra.calendar.network.ServiceHost
import com.valvitra.calendar.network.CreateRetrofitServiceInterceptor
import com.valvitra.calendar.network.SearchResult

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface SearchApiService {
    /**
     * Every argument except query has a default. So search(query = "gold") requests page 0 with 20
     * results per page across the six listed types, sending app=mobile, nofacets=true and the
     * fixed nogroup value. Kotlin resolves these defaults before the Retrofit proxy is reached.
     */
    @GET("/v2/search/{types}")
    suspend fun search(
        @Path("types") types: String = "economic,mkt,forex,idx,commodity,bond",
        @Query("app") app: String = "mobile",
        @Query("nofacets") nofacets: Boolean = true,
        @Query("nogroup") nogroup: String = "Overview;Forecasts",
        @Query("p") page: Int = 0,
        @Query("pp") pageSize: Int = 20,
        @Query("q") query: String
    ): SearchResult

    companion object {
        operator fun invoke(
            authToken: String,
            fcmPlayerId: String,
            appVersion: String
        ): SearchApiService {
            val okHttpClient = OkHttpClient.Builder()
                .addInterceptor(
                    CreateRetrofitServiceInterceptor(
                        fcmPlayerId = fcmPlayerId,
                        authToken = authToken,
                        appVersion = appVersion
                    )
                )
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build()

            return Retrofit.Builder()
                .baseUrl(ServiceHost.url("https://find.service.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build()
                .create(SearchApiService::class.java)
        }
    }
}
