/*
 * A content-type function that returns null for every item.
 */
package com.valvitra.calendar.ui.compose.screens.calendar

public object NullContentType : Function1<Any, Any?> {
    override operator fun invoke(it: Any): Any? {
        return null
    }
}
