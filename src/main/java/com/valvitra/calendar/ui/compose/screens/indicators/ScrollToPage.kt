/*
 * Jumps a pager straight to a page without animation, doing nothing while the pager reports zero
 * pages.
 */
package com.valvitra.calendar.ui.compose.screens.indicators

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.PagerState

@OptIn(ExperimentalFoundationApi::class)
private suspend fun scrollToPage(pagerState: PagerState, page: Int) {
    if(pagerState.pageCount != 0) pagerState.scrollToPage(page)
}
