package com.valvitra.calendar.ui.compose.screens.account.watchlist

import com.valvitra.calendar.utils.WatchListType

class WatchListTabContentType(
    private val items: List<WatchListType>
) : (Int) -> Any? {

    // All tabs share one content type; the item is only read.
    override fun invoke(index: Int): Any? {
        // The read still throws for an index outside the list.
        items[index]
        return null
    }
}
