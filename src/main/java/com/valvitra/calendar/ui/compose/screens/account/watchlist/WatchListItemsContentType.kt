/*
 * Maps a lazy-list index to its item's content type via the supplied function.
 */
package com.valvitra.calendar.ui.compose.screens.account.watchlist

class WatchListItemsContentType(private val contentType: Function1<Any, Any?>, private val items :List<Any>) : Function1<Int, Any?> {

  override fun invoke(p1: Int): Any?{
    return contentType.invoke(items[p1])
  }
}
