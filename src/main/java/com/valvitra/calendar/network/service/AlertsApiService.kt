/*
 * Declares the alert-subscription endpoints as a Retrofit interface, and its companion builds a
 * working client for them. A caller gets an instance through AlertsApiService(...) and calls the
 * suspend methods from a coroutine. Each call becomes an HTTP request on an OkHttp client that
 * runs every request through a RequesterInterceptor, and Gson converts the JSON bodies and
 * replies. The auth token and player id reach the interceptor as unevaluated functions rather than
 * values.
 */
package com.valvitra.calendar.network.service

import com.valvitra.calendar.network.ServiceHost
import com.valvitra.calendar.network.AddDeviceRequest
import com.valvitra.calendar.network.Alert
import com.valvitra.calendar.network.AlertActionResponse
import com.valvitra.calendar.network.CalendarSubscriptionRequest
import com.valvitra.calendar.network.MarketAlertSubscriptionRequest
import com.valvitra.calendar.network.RequesterInterceptor
import com.valvitra.calendar.network.UnsubscribeAlertRequest

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface AlertsApiService {
    /**
     * When the email is null, Retrofit leaves the id parameter out of the query entirely instead
     * of sending it empty.
     */
    @GET("/api/mobile")
    suspend fun getAlerts(@Query("id") email: String?): List<Alert>

    /**
     * Shares its path with subscribeMarkets, and only the type of the Gson-serialized body
     * differs. Retrofit throws on a null body, so the nullable argument must still be non-null at
     * call time.
     */
    @POST("/api/mobile/subscribe")
    suspend fun subscribeCalendar(@Body req: CalendarSubscriptionRequest?): List<String>

    @POST("/api/mobile/subscribe")
    suspend fun subscribeMarkets(@Body req: MarketAlertSubscriptionRequest?): List<String>

    @POST("/api/mobile/update")
    suspend fun updateCalendarSubscription(@Body req: CalendarSubscriptionRequest?): List<String>

    @POST("/api/mobile/update")
    suspend fun updateMarketSubscription(@Body req: MarketAlertSubscriptionRequest?): List<String>

    @POST("/api/mobile/unsubscribe")
    suspend fun unsubscribe(@Body req: UnsubscribeAlertRequest): AlertActionResponse

    /**
     * The return type is Any, so Gson maps the reply to generic maps, lists, strings or doubles,
     * and callers must inspect the result themselves.
     */
    @POST("/api/mobile/addDeviceSubscribtionArray")
    suspend fun addDeviceToSubscriptionArray(@Body req: AddDeviceRequest): Any

    companion object {
        operator fun invoke(
            authToken: () -> String?,
            fcmPlayerId: () -> String?,
            appVersion: String
        ): AlertsApiService {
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
                .baseUrl(ServiceHost.url("https://notify.service.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build()
                .create(AlertsApiService::class.java)
        }
    }
}
