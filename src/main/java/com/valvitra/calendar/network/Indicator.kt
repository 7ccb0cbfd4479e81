/*
 * Describes one indicator record as it arrives in JSON and as it is stored in a Room table.
 * Because of this, the object Gson builds from a response can be written to the database without
 * conversion, and rows read back have the same shape.
 */
package com.valvitra.calendar.network

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

/**
 * Room names the table after the class. historicalDataSymbol is the primary key and the only
 * non-null field, so two records with the same symbol map to one row. Dates stay as raw strings.
 */
@Entity
data class Indicator(
    @SerializedName("Adjustment") val adjustment: String?,
    @SerializedName("Category") val category: String?,
    @SerializedName("CategoryGroup") val categoryGroup: String?,
    @SerializedName("Country") val country: String?,
    @SerializedName("CreateDate") val createDate: String?,
    @SerializedName("FirstValueDate") val firstValueDate: String?,
    @SerializedName("Frequency") val frequency: String?,
    @PrimaryKey @SerializedName("HistoricalDataSymbol") val historicalDataSymbol: String,
    @SerializedName("LatestValue") val latestValue: Double?,
    @SerializedName("LatestValueDate") val latestValueDate: String?,
    @SerializedName("PreviousValue") val previousValue: Double?,
    @SerializedName("PreviousValueDate") val previousValueDate: String?,
    @SerializedName("Source") val source: String?,
    @SerializedName("SourceURL") val sourceURL: String?,
    @SerializedName("Title") val title: String?,
    @SerializedName("URL") val url: String?,
    @SerializedName("Unit") val unit: String?
)
