/*
 * Lists the alert conditions a user can pick, each with a label, a short code and an input kind;
 * "number" and "percent" take a threshold, "none" takes none.
 */
package com.valvitra.calendar.utils

enum class AlertModifiers(val prettyName:String, val value:String, val type:String) {
    DAILY_UPDATE("Daily update", "api", "none"),

    PRICE_INCREASE("Price above", ">", "number"),
    PRICE_DECREASE("Price below", "<", "number"),
    PRICE_INCREASE_PERCENT("Daily change raise by (%)", "%", "percent"),
    PRICE_DECREASE_PERCENT("Daily change fall by (%)", "-%", "percent"),

    /**
     * Each low uses its high's code with a leading minus, as 4 and -4.
     */
    WEEK_HIGH_4("4 week high", "4", "none"),
    WEEK_LOW_4("4 week low", "-4", "none"),

    YTD_HIGH("YTD high", "5", "none"),
    YTD_LOW("YTD low", "-5", "none"),

    WEEK_HIGH_52("52 week high", "6", "none"),
    WEEK_LOW_52("52 week low", "-6", "none"),

    ALL_TIME_HIGH("All time high", "7", "none"),
    ALL_TIME_LOW("All time low", "-7", "none"),
}
