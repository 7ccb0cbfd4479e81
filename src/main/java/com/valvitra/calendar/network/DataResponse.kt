/*
 * These two extension functions copy fields between Calendar and Indicator. A round trip does not
 * restore every field.
 */
package com.valvitra.calendar.network

fun Calendar.toIndicator(): Indicator {
    // The arguments are positional, so their order must match Indicator's constructor. category
    // fills two slots. actual and previous drop "%" before parsing, so "3.5%" gives 3.5 and
    // "1,200" or null gives null.
    return Indicator(
        null,
        this.category,
        this.category,
        this.country,
        this.referenceDate,
        null,
        null,
        this.symbol,
        this.actual?.replace("%", "")?.toDoubleOrNull(),
        this.date,
        this.previous?.replace("%", "")?.toDoubleOrNull(),
        this.lastUpdate,
        this.source,
        this.sourceURL,
        this.event,
        this.url,
        this.unit
    )
}

fun Indicator.toCalendar(): Calendar {
    // calendarId and symbol both take historicalDataSymbol. date and referenceDate both take
    // latestValueDate. importance is fixed at 1, and teForecast is set to "indicator", which tags
    // rows built this way.
    return Calendar(
        actual = this.latestValue?.toString(),
        calendarId = this.historicalDataSymbol,
        category = this.category,
        country = this.country,
        currency = null,
        date = this.latestValueDate,
        dateSpan = null,
        event = this.title,
        forecast = null,
        importance = 1,
        lastUpdate = this.previousValueDate,
        previous = this.previousValue?.toString(),
        reference = null,
        referenceDate = this.latestValueDate,
        revised = null,
        source = this.source,
        sourceURL = this.sourceURL,
        symbol = this.historicalDataSymbol,
        teForecast = "indicator",
        ticker = null,
        url = this.url,
        unit = this.unit
    )
}
