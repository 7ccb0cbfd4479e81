package com.valvitra.calendar.ui.compose.screens.account.watchlist

/**
 * Content type of the watch list items: every item gets null.
 */
object WatchListItemsNoContentType : Function1<Any, Any?> {
  /**
   * Every item shares the same null content type.
   */
  override fun invoke(p1: Any): Any? {
    return null
  }
}
