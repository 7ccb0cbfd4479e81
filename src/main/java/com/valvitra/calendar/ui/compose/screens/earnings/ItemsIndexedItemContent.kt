/*
 * Draws one tab of the calendar-group tab row. The label comes from the group's value, and the tab
 * is selected when its index equals the pager's current page. A click forwards the index to
 * animateToPage.
 */
package com.valvitra.calendar.ui.compose.screens.earnings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import com.valvitra.calendar.ui.compose.components.TabItem
import com.valvitra.calendar.utils.CalendarGroup

class ItemsIndexedItemContent(
    private val items: List<CalendarGroup>,
    private val pagerState: PagerState,
    private val animateToPage: (page: Int) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val tabName = items[index].value

        TabItem(
            text = tabName,
            selected = pagerState.currentPage == index,
            onClick = { animateToPage(index) },
            minWidth = 110.dp,
        )
    }
}
