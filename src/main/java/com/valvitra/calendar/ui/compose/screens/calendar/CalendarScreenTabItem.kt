/*
 * Draws one tab of the calendar-group tab row at a fixed 110.dp width, marked as selected when the
 * pager's current page equals its index, with a click action built from animateToPage and that
 * index.
 */
package com.valvitra.calendar.ui.compose.screens.calendar

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.width
import kotlinx.coroutines.Job

import com.valvitra.calendar.ui.compose.components.TabItem
import com.valvitra.calendar.utils.CalendarGroup

class CalendarScreenTabItem(
    private val items: List<CalendarGroup>,
    private val pagerState: PagerState,
    private val animateToPage: (Int) -> Job,
) {

    @Composable
    operator fun LazyItemScope.invoke(it: Int) {
        val item = items[it]
        // remember is keyed on animateToPage and the index, so one click action object is kept
        // across recompositions until either key changes.
        TabItem(
            text = item.value,
            selected = pagerState.currentPage == it,
            onClick = remember(animateToPage, it) { ScrollToPageAction(animateToPage, it) },
            modifier = Modifier.width(110.dp)
        )
    }
}
