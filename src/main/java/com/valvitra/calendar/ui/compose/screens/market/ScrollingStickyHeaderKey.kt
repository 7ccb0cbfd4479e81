/*
 * Maps a list index to the caller's key for the pair at that index.
 */
package com.valvitra.calendar.ui.compose.screens.market

class ScrollingStickyHeaderKey(
    private val items: List<Pair<String, Int>>,
    private val key: (index: Int, item: Pair<String, Int>) -> Any
) : (Int) -> Any {
    override fun invoke(index: Int) = key(index, items[index])
}
