package com.valvitra.calendar.utils

/**
 * value is the string form, so INDICATORS maps to "calendar", not its own name.
 */
enum class AlertType(val value:String) {
    INDICATORS("calendar"),
    MARKETS("markets")
}
