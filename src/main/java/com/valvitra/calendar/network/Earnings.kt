/*
 * Holds one earnings record that Gson builds from JSON and Room stores as a table row. Each
 * @SerializedName maps a capitalised JSON key onto a camelCase property. Most figures come in two
 * forms, a text field and a matching Double field, such as Actual and ActualValue. Every field
 * except symbol is nullable, so a key missing from the JSON is left as null.
 */
package com.valvitra.calendar.network

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

/**
 * With no table name given, Room names the table after the class. Symbol is the primary key, so
 * the table holds at most one row per symbol.
 */
@Entity
data class Earnings(
        @SerializedName("Actual") val actual: String?,
        @SerializedName("ActualValue") val actualValue: Double?,
        @SerializedName("CalendarReference") val calendarReference: String?,
        @SerializedName("Country") val country: String?,
        @SerializedName("Currency") val currency: String?,
        @SerializedName("Date") val date: String?,
        @SerializedName("FiscalReference") val fiscalReference: String?,
        @SerializedName("FiscalTag") val fiscalTag: String?,
        @SerializedName("Forecast") val forecast: String?,
        @SerializedName("ForecastValue") val forecastValue: Double?,
        @SerializedName("Importance") val importance: Int?,
        @SerializedName("LastUpdate") val lastUpdate: String?,
        @SerializedName("MarketCapUSD") val marketCapUSD: String?,
        @SerializedName("MarketRelease") val marketRelease: String?,
        @SerializedName("Name") val name: String?,
        @SerializedName("Previous") val previous: String?,
        @SerializedName("PreviousValue") val previousValue: Double?,
        @SerializedName("Revenue") val revenue: String?,
        @SerializedName("RevenueForecast") val revenueForecast: String?,
        @SerializedName("RevenueForecastValue") val revenueForecastValue: Double?,
        @SerializedName("RevenuePrevious") val revenuePrevious: String?,
        @SerializedName("RevenuePreviousValue") val revenuePreviousValue: Double?,
        @SerializedName("RevenueValue") val revenueValue: Double?,
        @SerializedName("Session") val session: Int?,
        @PrimaryKey @SerializedName("Symbol") val symbol: String
)
