/*
 * Holds a nullable value count and its relation text, read by Gson.
 */
package com.valvitra.calendar.network

import com.google.gson.annotations.SerializedName

data class Hits(
        @SerializedName("relation") val relation: String?,
        @SerializedName("value") val value: Int?
)
