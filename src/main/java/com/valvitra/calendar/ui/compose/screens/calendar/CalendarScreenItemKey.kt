/*
 * Turns a key function of index and group into a key lookup by index alone, over a fixed group
 * list.
 */
package com.valvitra.calendar.ui.compose.screens.calendar

import com.valvitra.calendar.utils.CalendarGroup

class CalendarScreenItemKey(
    private val key: (Int, CalendarGroup) -> Any?,
    private val items: List<CalendarGroup>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? =
        key(index, items[index])
}
