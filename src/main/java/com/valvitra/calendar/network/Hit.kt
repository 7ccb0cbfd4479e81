/*
 * Holds one search result read by Gson, where the short JSON key "s" fills symbol and every field
 * may be null.
 */
package com.valvitra.calendar.network

import com.google.gson.annotations.SerializedName

data class Hit(
        @SerializedName("category") val category: String?,
        @SerializedName("country") val country: String?,
        @SerializedName("pretty_name") val prettyName: String?,
        @SerializedName("s") val symbol: String?,
        @SerializedName("type") val type: String?
)
