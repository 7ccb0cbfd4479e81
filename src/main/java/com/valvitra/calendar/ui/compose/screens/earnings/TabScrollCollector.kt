/*
 * Collects selected page indices. For each index it scrolls the tab row so that the tab sits
 * centered, then records an item-list view event named after the group.
 */
package com.valvitra.calendar.ui.compose.screens.earnings

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.PagerState

import com.valvitra.calendar.shared.analytics.events.AnalyticsEventTypeView
import com.valvitra.calendar.utils.CalendarGroup

import kotlinx.coroutines.flow.FlowCollector

internal class TabScrollCollector(
    private val pagerState: PagerState,
    private val tabState: LazyListState,
    private val screenWidth: Float,
    private val tabWidth: Float,
    private val calendarGroups: List<CalendarGroup>,
) : FlowCollector<Int> {

    override suspend fun emit(it: Int) {
        // For example, a screenWidth of 1080 and a tabWidth of 300 give an offset of -540 + 150 =
        // -390, which places the tab's midpoint at 540.
        if (pagerState.pageCount != 0) {
            // Offset that centers the selected tab on screen.
            tabState.animateScrollToItem(it, ((-screenWidth / 2).toInt() + (tabWidth / 2).toInt()))
        }

        // The event is recorded even when the pager has no pages, and the index must fall within
        // calendarGroups.
        val groupItemName = calendarGroups[it].name.lowercase()
        AnalyticsEventTypeView.ItemList.recordItemListView("calendar.$groupItemName")
    }
}
