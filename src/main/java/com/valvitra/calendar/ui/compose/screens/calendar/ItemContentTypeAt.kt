/*
 * Turns a per-item content-type function into a lookup by list index; an index out of range
 * throws.
 */
package com.valvitra.calendar.ui.compose.screens.calendar

class ItemContentTypeAt<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>
) : Function1<Int, Any?> {
    override fun invoke(integer: Int): Any? {
        return contentType.invoke(items[integer])
    }
}
