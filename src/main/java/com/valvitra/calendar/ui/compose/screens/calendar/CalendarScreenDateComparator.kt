/*
 * Orders calendars by parsed date, earliest first; a calendar with a null date is compared as if
 * it were dated at the current time.
 */
package com.valvitra.calendar.ui.compose.screens.calendar

import com.valvitra.calendar.network.Calendar
import com.valvitra.calendar.utils.extensions.parseDateTime

import java.util.Comparator
import java.util.Date

class CalendarScreenDateComparator : Comparator<Calendar> {
    override fun compare(o1: Calendar, o2: Calendar): Int {
        val firstDate = o1.date?.let { it.parseDateTime() } ?: Date()
        val secondDate = o2.date?.let { it.parseDateTime() } ?: Date()
        return compareValues(firstDate, secondDate)
    }
}
