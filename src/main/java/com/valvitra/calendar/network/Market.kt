/*
 * Describes one market quote record, which Gson fills from JSON and Room keeps as a row in a table
 * named after the class. Each JSON key is matched through its SerializedName string, so the mix of
 * capitalised and lowercase keys must stay exactly as written. Room ignores those strings and uses
 * the Kotlin property names as column names. Every field may be null except symbol and marketCap.
 */
package com.valvitra.calendar.network

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

/**
 * Symbol is the primary key, so a second record with the same symbol hits the key of the first one
 * rather than adding a new row. Renaming a property changes its Room column but not its JSON key.
 */
@Entity
data class Market(
    @SerializedName("Close") val close: Double?,
    @SerializedName("CloseDate") val closeDate: String?,
    @SerializedName("Country") val country: String?,
    @SerializedName("DailyChange") val dailyChange: Double?,
    @SerializedName("DailyPercentualChange") val dailyPercentualChange: Double?,
    @SerializedName("Date") val date: String?,
    @SerializedName("day_high") val dayHigh: Double?,
    @SerializedName("day_low") val dayLow: Double?,
    @SerializedName("decimals") val decimals: Double?,
    @SerializedName("frequency") val frequency: String?,
    @SerializedName("Group") val group: String?,
    @SerializedName("Importance") val importance: Int?,
    @SerializedName("Last") val last: Double?,
    @SerializedName("lastMonth") val lastMonth: Double?,
    @SerializedName("LastUpdate") val lastUpdate: String?,
    @SerializedName("lastWeek") val lastWeek: Double?,
    @SerializedName("lastYear") val lastYear: Double?,
    @SerializedName("MarketCap") val marketCap: Double,
    @SerializedName("MonthlyChange") val monthlyChange: Double?,
    @SerializedName("MonthlyPercentualChange") val monthlyPercentualChange: Double?,
    @SerializedName("Name") val name: String?,
    @SerializedName("StartDate") val startDate: String?,
    @SerializedName("startYear") val startYear: Double?,
    @SerializedName("State") val state: String?,
    @PrimaryKey @SerializedName("Symbol") val symbol: String,
    @SerializedName("Ticker") val ticker: String?,
    @SerializedName("Type") val type: String?,
    @SerializedName("URL") val url: String?,
    @SerializedName("unit") val unit: String?,
    @SerializedName("WeeklyChange") val weeklyChange: Double?,
    @SerializedName("WeeklyPercentualChange") val weeklyPercentualChange: Double?,
    @SerializedName("YTDChange") val yTDChange: Double?,
    @SerializedName("YTDPercentualChange") val yTDPercentualChange: Double?,
    @SerializedName("YearlyChange") val yearlyChange: Double?,
    @SerializedName("YearlyPercentualChange") val yearlyPercentualChange: Double?,
    @SerializedName("yesterday") val yesterday: Double?
)
