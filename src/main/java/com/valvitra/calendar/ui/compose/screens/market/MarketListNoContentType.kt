/*
 * Content-type lookup that gives null for every index, though items[index] still throws when the
 * index is out of range.
 */
package com.valvitra.calendar.ui.compose.screens.market

private class MarketListNoContentType(private val items: List<Any>): (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
