/*
 * Reacts to each emitted page index by scrolling the tab row so that page's tab is centred, then
 * logging an item-list view for the matching calendar group. The scroll is skipped while the pager
 * has no pages, but the analytics event is still recorded, and an index outside calendarGroups
 * throws.
 */
package com.valvitra.calendar.ui.compose.screens.calendar

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.PagerState

import com.valvitra.calendar.shared.analytics.events.AnalyticsEventTypeView
import com.valvitra.calendar.utils.CalendarGroup

import kotlin.enums.EnumEntries

import kotlinx.coroutines.flow.FlowCollector

internal class CalendarScreenPageCollector(
    private val pagerState: PagerState,
    private val tabState: LazyListState,
    private val screenWidth: Float,
    private val tabWidth: Float,
    private val calendarGroups: EnumEntries<CalendarGroup>,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        if (pagerState.pageCount != 0) {
            val halfScreenWidth = (screenWidth / 2F).toInt()
            val halfTabWidth = (tabWidth / 2F).toInt()
            // Example: screenWidth 400 and tabWidth 110 give an offset of -200 + 55 = -145, which
            // places the tab's start 145 from the row's start so its centre lands at 200.
            tabState.animateScrollToItem(value, -halfScreenWidth + halfTabWidth)
        }
        // The event name is the group's enum name in lower case, after the calendar. prefix.
        calendarGroups[value].name.lowercase().also { type ->
            AnalyticsEventTypeView.ItemList.recordItemListView(itemListName = "calendar.$type")
        }
    }
}
