/*
 * Turns an index into a list key by passing it and its item to key.
 */
package com.valvitra.calendar.ui.compose.screens.news

internal class NewsTabKey(
    private val key: (index: Int, item: String?) -> Any,
    private val items: List<String?>,
) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
