/*
 * Maps one JSON object with four lowercase keys to nullable strings; any missing key leaves its
 * field null.
 */
package com.valvitra.calendar.network

import com.google.gson.annotations.SerializedName

data class ItemToWatch(
    @SerializedName("category") val category: String?,
    @SerializedName("country") val country: String?,
    @SerializedName("symbol") val symbol: String?,
    @SerializedName("type") val type: String?
)
