/*
 * Turns a per-item content-type lambda into an index-based one that looks up the News in the list.
 */
package com.valvitra.calendar.ui.compose.screens.news

import com.valvitra.calendar.network.News

@Suppress("FunctionName")
private fun itemContentType(
    itemContentType: (News) -> Any?,
    list: List<News>
) = { index: Int -> itemContentType(list[index]) }
