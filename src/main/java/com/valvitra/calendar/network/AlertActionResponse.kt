/*
 * Result of an alert action, where Gson fills success from the JSON key "ok".
 */
package com.valvitra.calendar.network

import com.google.gson.annotations.SerializedName

data class AlertActionResponse(
    @SerializedName("message")
    val message: String?,
    @SerializedName("ok")
    val success: Boolean?,
)
