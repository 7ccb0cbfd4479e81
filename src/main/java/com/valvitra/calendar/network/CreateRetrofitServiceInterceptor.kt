package com.valvitra.calendar.network

/**
 * RequesterInterceptor over values fixed when the service is built.
 */
class CreateRetrofitServiceInterceptor(
    fcmPlayerId: String,
    authToken: String,
    appVersion: String
) : RequesterInterceptor({ fcmPlayerId }, { authToken }, appVersion)
