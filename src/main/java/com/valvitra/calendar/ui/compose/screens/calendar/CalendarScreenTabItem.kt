package com.valvitra.calendar.ui.compose.screens.calendar

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp

import com.valvitra.calendar.ui.compose.components.TabItem
import com.valvitra.calendar.utils.CalendarGroup

class CalendarScreenTabItem(
    private val items: List<CalendarGroup>,
    private val pagerState: PagerState,
    private val animateToPage: (Int) -> Unit,
) {

    /**
     * Draws the tab at index it, checked when it is the pager's current page. The action is
     * remembered per animateToPage and index, so recomposition reuses it.
     */
    @Composable
    operator fun LazyItemScope.invoke(it: Int) {
        val item = items[it]
        TabItem(
            label = item.value,
            checked = pagerState.currentPage == it,
            action = remember(animateToPage, it) { CalendarScreenTabPageAction(animateToPage, it) },
            width = 110.dp
        )
    }
}
