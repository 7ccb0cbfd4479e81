package com.valvitra.calendar.network

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the API key or token, the FCM player id and the app version to every request. The lambdas
 * are read at each request, so a key that arrives later (remote config) is used at once.
 */
open class RequesterInterceptor(
    private val fcmPlayerId: () -> String?,
    private val authToken: () -> String?,
    private val appVersion: String
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder().header("X-App-Version", appVersion)
        authToken()?.takeIf { it.isNotBlank() }?.let { builder.header("Authorization", it) }
        fcmPlayerId()?.takeIf { it.isNotBlank() }?.let { builder.header("X-Player-Id", it) }
        return chain.proceed(builder.build())
    }
}
