/*
 * Adapts a key function taking index and item to the index-only key form by reading items[index].
 */
package com.valvitra.calendar.ui.compose.screens.account.watchlist

class WatchListCalendarItemKey(
    private val key: (index: Int, item: String) -> Any,
    private val items: List<String>
) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
