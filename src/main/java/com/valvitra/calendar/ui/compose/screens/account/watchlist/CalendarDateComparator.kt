/*
 * Orders Calendar objects by their date using compareValues, so a null date, if allowed, sorts
 * first.
 */
package com.valvitra.calendar.ui.compose.screens.account.watchlist

import com.valvitra.calendar.network.Calendar

import kotlin.comparisons.compareValues

class CalendarDateComparator : Comparator<Calendar> {

    override fun compare(a: Calendar, b: Calendar): Int {
        return compareValues(a.date, b.date)
    }
}
