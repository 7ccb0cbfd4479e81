/*
 * Gson model of latest and minimum version numbers, each possibly null.
 */
package com.valvitra.calendar.model

import com.google.gson.annotations.SerializedName

data class AppVersion(
    @SerializedName("latest") val latest: Long?,
    @SerializedName("minimum") val minimum: Long?
)
