/*
 * Turns a two-argument key function into an index-only key lookup by fetching items[index], so an
 * index outside items throws.
 */
package com.valvitra.calendar.ui.compose.screens.market

private class MarketListItemKey(private val key: (index: Int, item: Any) -> Any, private val items: List<Any>) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
