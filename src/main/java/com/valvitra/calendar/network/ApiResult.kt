/*
 * Outcome of a network call as a sealed type: Success carries a non-null body, while NoInternet,
 * HttpError and GenericError carry no body.
 */
package com.valvitra.calendar.network

sealed class ApiResult<out T> {

    data class Success<T : Any>(
        val response: T,
    ) : ApiResult<T>()

    object NoInternet : ApiResult<Nothing>()

    data class HttpError(
        val code: Int?,
        val message: String?,
    ) : ApiResult<Nothing>()

    data class GenericError(val error: Exception) : ApiResult<Nothing>()


    override fun toString(): String {
        /**
         * This when is exhaustive over the four subclasses, so adding one needs a new branch here.
         */
        return when (this) {
            is Success<*> -> "Success [data=$response]"
            is HttpError -> "Http Error [httpCode=$code], [message=$message]"
            is GenericError -> "Error [error=${error.localizedMessage}]"
            NoInternet -> "No Internet"
        }
    }
}
