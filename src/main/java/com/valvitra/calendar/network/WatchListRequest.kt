/*
 * Gson request body wrapping a nullable ItemToWatch list as "toWatch".
 */
package com.valvitra.calendar.network

import com.google.gson.annotations.SerializedName

data class WatchListRequest(
    @SerializedName("toWatch")
    val data: List<ItemToWatch>?,
)
