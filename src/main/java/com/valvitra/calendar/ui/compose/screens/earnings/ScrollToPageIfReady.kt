/*
 * Scrolls the pager only once it reports a page count, so earlier calls do nothing.
 */
package com.valvitra.calendar.ui.compose.screens.earnings

import androidx.compose.foundation.pager.PagerState

internal suspend fun scrollToPageIfReady(
    pagerState: PagerState,
    page: Int,
) {
    if (pagerState.pageCount != 0) {
        pagerState.scrollToPage(page)
    }
}
