/*
 * Gson-mapped reply with a nullable err flag and msg text.
 */
package com.valvitra.calendar.network

import com.google.gson.annotations.SerializedName

data class SSOActionResponse(
    @SerializedName("err") val err: Boolean?,
    @SerializedName("msg") val msg: String?
)
