package com.valvitra.calendar.ui.compose.screens.account.watchlist

class WatchListCalendarContentType(
    private val items: List<String>
) : (Int) -> Any? {

    // All items share one content type; the item is only read.
    override fun invoke(index: Int): Any? {
        // The read still throws for an index outside the list.
        items[index]
        return null
    }
}
