/*
 * Maps a lazy-list index to its item's key via the supplied function.
 */
package com.valvitra.calendar.ui.compose.screens.account.watchlist

class WatchListItemsKey(private val key: Function1<Any, Any?>, private val items :List<Any>) : Function1<Int, Any?> {
  override fun invoke(p1: Int): Any?{
    return key.invoke(items[p1])
  }
}
