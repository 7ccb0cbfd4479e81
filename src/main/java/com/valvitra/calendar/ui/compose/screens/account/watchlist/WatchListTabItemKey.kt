/*
 * Turns a key function of index and WatchListType into an index-only key by looking the item up in
 * items.
 */
package com.valvitra.calendar.ui.compose.screens.account.watchlist

import com.valvitra.calendar.utils.WatchListType

class WatchListTabItemKey(
    private val key: (index: Int, item: WatchListType) -> Any,
    private val items: List<WatchListType>
) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
