/*
 * Converts nullable ApiResult values into analytics payloads, success or failure status, and error
 * text. A null receiver counts as a non-success, so it yields FAILED and an error map with empty
 * text.
 */
package com.valvitra.calendar.shared.analytics

import com.valvitra.calendar.network.ApiResult

fun <T : Any> ApiResult<T>?.toAnalyticsItem(): Any? =
    if (this is ApiResult.Success) response else mapOf(
        "error" to errorMessage()
    )

fun <T : Any> ApiResult<T>?.toRequestActionStatus(): RequestActionStatus =
    if (this is ApiResult.Success) RequestActionStatus.SUCCESS else RequestActionStatus.FAILED

/**
 * HttpError and GenericError give empty text when no message exists, and Success, null and any
 * other case also give empty text.
 */
fun <T : Any> ApiResult<T>?.errorMessage(): String =
    when (this) {
        is ApiResult.HttpError -> message ?: ""
        is ApiResult.GenericError -> error.message ?: ""
        is ApiResult.NoInternet -> "no internet"
        else -> ""
    }
