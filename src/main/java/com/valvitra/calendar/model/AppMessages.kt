/*
 * Gson model holding optional hardUpdate and softUpdate message strings.
 */
package com.valvitra.calendar.model

import com.google.gson.annotations.SerializedName

data class AppMessages(
    @SerializedName("hardUpdate")
    val hardUpdate: String?,
    @SerializedName("softUpdate")
    val softUpdate: String?
)
