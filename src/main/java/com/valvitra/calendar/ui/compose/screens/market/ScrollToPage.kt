/*
 * Jumps the pager straight to a page, doing nothing while it has zero pages.
 */
package com.valvitra.calendar.ui.compose.screens.market

import androidx.compose.foundation.pager.PagerState

suspend fun scrollToPage(pagerState: PagerState, page: Int) {
    if (pagerState.pageCount != 0) {
        pagerState.scrollToPage(page)
    }
}
