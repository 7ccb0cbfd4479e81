/*
 * Holds one news item as Gson maps it from JSON keys; any field may be null when its key is
 * absent.
 */
package com.valvitra.calendar.network

import com.google.gson.annotations.SerializedName

/**
 * One news item from the news stream; date is "yyyy-MM-dd'T'HH:mm:ss".
 */
data class News(
    @SerializedName("id") val id: Long?,
    @SerializedName("title") val title: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("date") val date: String?,
    @SerializedName("url") val url: String?,
    @SerializedName("country") val country: String?,
    @SerializedName("category") val category: String?,
    @SerializedName("importance") val importance: Int?,
) {
    /**
     * Never null: returns date as sent, or an empty string when missing.
     */
    val dateTime: String get() = date ?: ""
}
