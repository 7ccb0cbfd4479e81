/*
 * Wraps one response page's hits and page number; a missing key leaves its field null.
 */
package com.valvitra.calendar.network

import com.google.gson.annotations.SerializedName

data class Info(
    @SerializedName("hits") val hits: Hits?,
    @SerializedName("page") val page: Int?
)
