package com.valvitra.calendar.ui.compose.screens.account.watchlist

import androidx.compose.foundation.pager.PagerState

suspend fun animateToPage(
    pagerState: PagerState,
    page: Int,
) {
    // An empty pager has no valid target page, so nothing is scrolled.
    if (pagerState.pageCount == 0) {
        return
    }
    pagerState.scrollToPage(page)
}
