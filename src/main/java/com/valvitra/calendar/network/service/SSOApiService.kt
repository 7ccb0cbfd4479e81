/*
 * Declares the watch-list and device-registration endpoints on the login host. Unlike the
 * lambda-based services, its companion takes the auth token and player id as plain strings and
 * hands them to a CreateRetrofitServiceInterceptor. Those values are therefore fixed when the
 * instance is built. Gson serializes the request bodies and parses each SSOActionResponse or
 * watch-list reply.
 */
package com.valvitra.calendar.network.service

import com.valvitra.calendar.network.ServiceHost
import com.valvitra.calendar.network.AddDeviceRequest
import com.valvitra.calendar.network.CreateRetrofitServiceInterceptor
import com.valvitra.calendar.network.ItemToWatch
import com.valvitra.calendar.network.SSOActionResponse
import com.valvitra.calendar.network.WatchListRequest

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.Query

interface SSOApiService {
    /**
     * token defaults to true and is sent as token=true, alongside the email in id.
     */
    @GET("/api/Watchlist")
    suspend fun getWatchList(@Query("id") email: String, @Query("token") token: Boolean = true): List<ItemToWatch>

    /**
     * Carries the email and token flag in the query and the watch-list change in the JSON body, as
     * deleteWatchList does.
     */
    @POST("/api/Watchlist")
    suspend fun addWatchList(@Query("id") email: String, @Body req: WatchListRequest, @Query("token") token: Boolean = true): SSOActionResponse

    @POST("/manage/addDevice")
    suspend fun addDevice(@Body req: AddDeviceRequest): SSOActionResponse

    /**
     * Retrofit's DELETE annotation forbids a request body, so the generic HTTP annotation with
     * hasBody = true is used to send the WatchListRequest with a DELETE.
     */
    @HTTP(method = "DELETE", path = "/api/Watchlist", hasBody = true)
    suspend fun deleteWatchList(@Query("id") email: String, @Body req: WatchListRequest, @Query("token") token: Boolean = true): SSOActionResponse

    companion object {
        operator fun invoke(
            authToken: String,
            fcmPlayerId: String,
            appVersion: String
        ): SSOApiService {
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
                .baseUrl(ServiceHost.url("https://login.service.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build()
                .create(SSOApiService::class.java)
        }
    }
}
