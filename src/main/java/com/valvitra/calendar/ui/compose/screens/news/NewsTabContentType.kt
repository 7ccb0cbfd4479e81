/*
 * Gives every tab index the same content type, null, after reading its item.
 */
package com.valvitra.calendar.ui.compose.screens.news

internal class NewsTabContentType(
    private val items: List<String?>,
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
