/*
 * Calendar is both the shape Gson reads from the calendar JSON, using the SerializedName keys, and
 * a Room table row. Only calendarId and symbol are non-null, so JSON missing either key yields
 * nulls in non-null fields. The three @Ignore properties live only on objects Gson builds. Rows
 * Room reads back leave them at their null defaults. The id getter gives null when calendarId is
 * not all digits, for example "ab12".
 */
package com.valvitra.calendar.network

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

@Entity
data class Calendar(
    @SerializedName("Actual")
    val actual: String?,
    @PrimaryKey @SerializedName("CalendarId")
    val calendarId: String,
    @SerializedName("Category")
    val category: String?,
    @SerializedName("Country")
    val country: String?,
    @SerializedName("Currency")
    val currency: String?,
    @SerializedName("Date")
    val date: String?,
    @SerializedName("DateSpan")
    val dateSpan: String?,
    @SerializedName("Event")
    val event: String?,
    @SerializedName("Forecast")
    val forecast: String?,
    @SerializedName("Importance")
    val importance: Int?,
    @SerializedName("LastUpdate")
    val lastUpdate: String?,
    @SerializedName("Previous")
    val previous: String?,
    @SerializedName("Reference")
    val reference: String?,
    @SerializedName("ReferenceDate")
    val referenceDate: String?,
    @SerializedName("Revised")
    val revised: String?,
    @SerializedName("Source")
    val source: String?,
    @SerializedName("SourceURL")
    val sourceURL: String?,
    @SerializedName("Symbol")
    val symbol: String,
    @SerializedName("TEForecast")
    val teForecast: String?,
    @SerializedName("Ticker")
    val ticker: String?,
    @SerializedName("URL")
    val url: String?,
    @SerializedName("Unit")
    val unit: String?
) {
    /** calendarId as the number DatabaseManager.findCalendar takes. */
    val id: Long? get() = calendarId.toLongOrNull()

    /** Sent for some events only; the database does not hold them. */
    @Ignore @SerializedName("type")
    val type: String? = null
    /**
     * Like type, this is not a column, so it can be non-null only on a Calendar parsed from JSON.
     */
    @Ignore @SerializedName("graph_value")
    val graph_value: String? = null
    /**
     * Also not stored, so it is null after any database read.
     */
    @Ignore @SerializedName("graph_value_percentage")
    val graph_value_percentage: String? = null
}
