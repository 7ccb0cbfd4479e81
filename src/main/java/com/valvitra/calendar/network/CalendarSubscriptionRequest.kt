/*
 * CalendarSubscriptionRequest is the body Gson writes to the JSON keys given in SerializedName.
 */
package com.valvitra.calendar.network

import com.google.gson.annotations.SerializedName

/**
 * Two property names differ from their keys: emailOrPhoneId is sent as "email" and titles as
 * "title". reminder is Any?, so its JSON form follows whatever runtime value is passed. The last
 * five fields default to null, so callers can omit them.
 */
data class CalendarSubscriptionRequest(
    @SerializedName("alert")
    val alert: Boolean?,
    @SerializedName("alertType")
    val alertType: String?,
    @SerializedName("calendarId")
    val calendarId: String?,
    @SerializedName("category")
    val category: String?,
    @SerializedName("country")
    val country: String?,
    @SerializedName("deviceId")
    val deviceId: String?,
    @SerializedName("deviceName")
    val deviceName: String?,
    @SerializedName("email")
    val emailOrPhoneId: String?,
    @SerializedName("recurring")
    val recurring: Boolean?,
    @SerializedName("reminder")
    val reminder: Any?,
    @SerializedName("title")
    val titles: List<String>?,
    @SerializedName("only_title")
    val only_title: Boolean? = null,
    @SerializedName("symbol")
    val symbol: String? = null,
    @SerializedName("prettyNames")
    val prettyNames: List<String>? = null,
    @SerializedName("isEdit")
    val isEdit: Boolean? = null,
    @SerializedName("isWatch")
    val isWatch: Boolean? = null
)
