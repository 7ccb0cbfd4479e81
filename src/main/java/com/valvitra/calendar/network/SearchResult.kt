/*
 * Gson-mapped reply holding a nullable list of Hit and an Info.
 */
package com.valvitra.calendar.network

import com.google.gson.annotations.SerializedName

data class SearchResult(
    @SerializedName("hits") val hits: List<Hit>?,
    @SerializedName("info") val info: Info?
)
