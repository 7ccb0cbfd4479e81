/*
 * Gives every index in the group list the same null content type, though an index outside the list
 * still throws.
 */
package com.valvitra.calendar.ui.compose.screens.calendar

import com.valvitra.calendar.utils.CalendarGroup

class CalendarScreenItemType(
    private val items: List<CalendarGroup>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
