/*
 * Turns a per-item key function into a lookup by list index.
 */
package com.valvitra.calendar.ui.compose.screens.calendar

class ItemKeyAt<T>(
    private val key: (T) -> Any,
    private val items: List<T>
) : Function1<Int, Any> {
    override fun invoke(integer: Int): Any {
        return key.invoke(items[integer])
    }
}
