/*
 * Gson model for one watch-list entry that holds calendar values (actual, previous, forecast) and
 * market quote changes, nearly all as strings.
 */
package com.valvitra.calendar.network

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * The JSON keys come from the SerializedName strings, not the property names, so renaming a
 * property keeps the wire format but editing an annotation changes it; most keys are capitalized,
 * but countryCode is not. Only symbol and marketUrl are declared nullable. Date is parsed with
 * whatever date format the Gson instance uses, while DateMillisecond is read as a plain Long.
 */
data class WatchList(
    @SerializedName("Symbol")
    val symbol: String?,
    @SerializedName("Name")
    val name: String,
    @SerializedName("Date")
    val date: Date,
    @SerializedName("DateMillisecond")
    val dateMillisecond: Long,
    @SerializedName("WatchList")
    val watchList: String,
    @SerializedName("Type")
    val type: String,
    @SerializedName("Country")
    val country: String,
    @SerializedName("countryCode")
    val countryCode: String,
    @SerializedName("Category")
    val category: String,
    @SerializedName("Actual")
    val calendarActual: String,
    @SerializedName("Previous")
    val calendarPrevious: String,
    @SerializedName("Forecast")
    val calendarForecast: String,
    @SerializedName("Last")
    val marketLast: String,
    @SerializedName("DailyChange")
    val marketDailyChange: String,
    @SerializedName("DailyPercentChange")
    val marketDailyPercentChange: String,
    @SerializedName("LastUpdate")
    val marketLastUpdate: String,
    @SerializedName("WeeklyChange")
    val marketWeeklyChange: String,
    @SerializedName("WeeklyPercentualChange")
    val marketWeeklyPercentualChange: String,
    @SerializedName("MonthlyChange")
    val marketMonthlyChange: String,
    @SerializedName("MonthlyPercentualChange")
    val marketMonthlyPercentualChange: String,
    @SerializedName("YearlyChange")
    val marketYearlyChange: String,
    @SerializedName("YearlyPercentualChange")
    val marketYearlyPercentualChange: String,
    @SerializedName("Url")
    val marketUrl: String?,
)
