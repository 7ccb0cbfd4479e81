/*
 * Gson body pairing one contact id, sent as "email", with a nullable title list.
 */
package com.valvitra.calendar.network

import com.google.gson.annotations.SerializedName

data class UnsubscribeAlertRequest(
    @SerializedName("email")
    val emailOrPhoneId: String?,
    @SerializedName("title")
    val titles: List<String>?,
)
