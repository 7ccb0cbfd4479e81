package com.valvitra.calendar.ui.compose.screens.earnings

import com.valvitra.calendar.utils.CalendarGroup

class ItemsIndexedContentType(
    private val items: List<CalendarGroup>
) : (Int) -> Any? {
    // No content type is used; the lookup only checks the index.
    override fun invoke(index: Int): Any? {
        // A bad index throws here. The element itself is discarded.
        items[index]
        return null
    }
}
