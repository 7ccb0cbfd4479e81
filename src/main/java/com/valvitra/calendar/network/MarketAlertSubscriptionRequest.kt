package com.valvitra.calendar.network

import com.google.gson.annotations.SerializedName

/**
 * The market counterpart of CalendarSubscriptionRequest: a price alert on one symbol.
 */
data class MarketAlertSubscriptionRequest(
    @SerializedName("alertType") val alertType: String?,
    @SerializedName("deviceId") val deviceId: String?,
    @SerializedName("deviceName") val deviceName: String?,
    @SerializedName("email") val email: String?,
    @SerializedName("modifier") val modifier: String?,
    @SerializedName("symbol") val symbol: String?,
    @SerializedName("titles") val titles: List<String>?,
    @SerializedName("value") val value: String?,
    @SerializedName("price") val price: String? = null,
    @SerializedName("prettyNames") val prettyNames: List<String>? = null,
    @SerializedName("id") val id: String? = null,
    @SerializedName("values") val values: List<String>? = null,
)
