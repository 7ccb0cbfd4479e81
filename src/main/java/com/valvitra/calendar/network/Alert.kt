/*
 * Alert settings mapped to and from JSON by Gson; every field is nullable, so absent keys stay
 * null.
 */
package com.valvitra.calendar.network

import com.google.gson.annotations.SerializedName

/**
 * The property titles reads the JSON key "title", and reminder, typed Any?, keeps whatever JSON
 * shape Gson parses.
 */
data class Alert(
    @SerializedName("alert")
    val alert: Boolean?,
    @SerializedName("alertType")
    val alertType: String?,
    @SerializedName("modifier")
    val modifier: String?,
    @SerializedName("symbol")
    val symbol: String?,
    @SerializedName("calendarId")
    val calendarId: String?,
    @SerializedName("category")
    val category: String?,
    @SerializedName("country")
    val country: String?,
    @SerializedName("recurring")
    val recurring: Boolean?,
    @SerializedName("reminder")
    val reminder: Any?,
    @SerializedName("title")
    val titles: List<String>?,
    @SerializedName("value")
    val value: String?,
)
