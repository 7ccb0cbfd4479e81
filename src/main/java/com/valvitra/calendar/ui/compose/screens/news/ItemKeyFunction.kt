/*
 * Wraps a News key lambda so it takes a list index; an index outside the list throws.
 */
package com.valvitra.calendar.ui.compose.screens.news

import com.valvitra.calendar.network.News

@Suppress("FunctionName")
private fun itemKey(
    itemKey: (News) -> Any,
    list: List<News>
) = { index: Int -> itemKey(list[index]) }
