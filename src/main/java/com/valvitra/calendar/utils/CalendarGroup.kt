/*
 * Calendar grouping buckets, each carrying the label text it shows.
 */
package com.valvitra.calendar.utils

enum class CalendarGroup(val value: String) {
    YESTERDAY("Yesterday"),
    TODAY("Today"),
    TOMORROW("Tomorrow"),
    THIS_WEEK("This Week"),
    NEXT_WEEK("Next Week"),
    THIS_MONTH("This Month"),
    WATCHLIST("Watchlist")
}
