/*
 * Draws one tab of the watchlist tab row for the WatchListType at the given index. The tab is
 * selected when the pager's current page equals that index. A click runs a remembered
 * ScrollToPageAction, which passes the index to animateToPage.
 */
package com.valvitra.calendar.ui.compose.screens.account.watchlist

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp

import com.valvitra.calendar.ui.compose.components.TabItem
import com.valvitra.calendar.utils.WatchListType
import com.valvitra.calendar.utils.extensions.capitalizeFirstCase
import kotlinx.coroutines.Job

class WatchListTabItem(
    private val items: List<WatchListType>,
    private val pagerState: PagerState,
    private val animateToPage: (Int) -> Job
) {

    @Composable
    operator fun invoke(items: LazyItemScope, index: Int) {
        // this.items is needed because the LazyItemScope parameter is also named items.
        val item = this.items[index]
        TabItem(
            text = item.name.capitalizeFirstCase(),
            minWidth = 100.dp,
            selected = this.pagerState.currentPage == index,
            onClick = remember(index, this.animateToPage) {
                // Remembered per index and animateToPage, so recomposition reuses one click
                // handler for each tab.
                ScrollToPageAction(this.animateToPage, index)
            }
        )
    }
}
