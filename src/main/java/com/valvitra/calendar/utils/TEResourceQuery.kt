/*
 * Turns a URL or symbol value into a query parameter, "url=" or "s=" followed by the value.
 */
package com.valvitra.calendar.utils

sealed class TEResourceQuery {
    data class URL(val data: String) : TEResourceQuery()

    data class Symbol(val data: String) : TEResourceQuery()

    fun asString(): String {
        return when (this) {
            is URL -> "url=$data"
            is Symbol -> "s=$data"
        }
    }
}
