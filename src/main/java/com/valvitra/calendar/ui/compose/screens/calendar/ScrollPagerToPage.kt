/*
 * Jumps a Compose pager instantly to the given page, doing nothing if the pager is empty.
 */
package com.valvitra.calendar.ui.compose.screens.calendar

import androidx.compose.foundation.pager.PagerState

private suspend fun scrollPagerToPage(pagerState: PagerState, page: Int) {
    // An empty pager has no page to land on, so the call is skipped.
    if (pagerState.pageCount != 0) {
        pagerState.scrollToPage(page)
    }
}
