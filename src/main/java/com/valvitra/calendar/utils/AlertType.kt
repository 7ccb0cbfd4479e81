package com.valvitra.calendar.utils

/**
 * value is the string form, so INDICATORS maps to "calendar", not its own name. MARKETS is
 * "market", the type a market alert is sent and listed with.
 */
enum class AlertType(val value:String) {
    INDICATORS("calendar"),
    MARKETS("market")
}
