/*
 * Holds device registration data as a Gson-serializable body; keys come from @SerializedName, so
 * email is written under the capitalized key "Email".
 */
package com.valvitra.calendar.network

import com.google.gson.annotations.SerializedName

data class AddDeviceRequest(
    @SerializedName("deviceId")
    val deviceId: String?,
    @SerializedName("deviceName")
    val deviceName: String?,
    @SerializedName("deviceToken")
    val deviceToken: String?,
    @SerializedName("Email")
    val email: String?,
    @SerializedName("userId")
    val userId: String?,
    @SerializedName("system")
    val system: String? = "Android"
)
