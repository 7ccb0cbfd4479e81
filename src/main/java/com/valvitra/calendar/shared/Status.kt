/*
 * Outcome type holding either a payload on success or an exception on failure, with log-friendly
 * text.
 */
package com.valvitra.calendar.shared

sealed class Status {

    override fun toString(): String {
        return when (this) {
            is Success -> "Success [data=$data]"
            is Fail -> "Fail [error=${error.localizedMessage}]"
        }
    }

    data class Success(val data: Any?) : Status()

    data class Fail(val error: Exception) : Status()
}
