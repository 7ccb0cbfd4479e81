/*
 * Builds a lazy-list key by passing the index and its calendar group to the supplied key function.
 */
package com.valvitra.calendar.ui.compose.screens.earnings

import com.valvitra.calendar.utils.CalendarGroup

class ItemsIndexedKey(
    private val key: (Int, CalendarGroup) -> Any,
    private val items: List<CalendarGroup>
) : (Int) -> Any {
    override fun invoke(index: Int): Any =
        key(index, items[index])
}
