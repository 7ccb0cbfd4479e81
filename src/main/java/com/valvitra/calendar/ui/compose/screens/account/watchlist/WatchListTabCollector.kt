package com.valvitra.calendar.ui.compose.screens.account.watchlist

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.unit.dp

import com.valvitra.calendar.shared.analytics.events.AnalyticsEventTypeView
import com.valvitra.calendar.ui.compose.utils.WindowInfo
import com.valvitra.calendar.utils.WatchListType

import java.util.Locale

import kotlin.enums.EnumEntries

import kotlinx.coroutines.flow.FlowCollector

/**
 * Used for checking if the tab item is visible on the screen or not
 * and on the basis of that doing a programmatic scroll so as to always
 * show the current tab.
 *
 * Also tracks tab is viewed or not
 */
private class WatchListTabCollector<T>(
    private val tabState: LazyListState,
    private val watchListTypes: EnumEntries<WatchListType>,
    private val window: WindowInfo
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // A tab counts as visible only if its leading edge lies between 0 and the viewport end. A
        // tab partly scrolled off the left counts as hidden.
        val isItemVisible = tabState.layoutInfo.visibleItemsInfo.any {
            it.index == value && it.offset >= 0 && it.offset <= tabState.layoutInfo.viewportEndOffset
        }
        // Jumps without animation, bringing the current tab to the start of the row.
        if (!isItemVisible) {
            tabState.scrollToItem(index = value)
        }
        // Every emission records a view, even without a scroll. Locale.ROOT keeps the event name
        // independent of the device locale.
        watchListTypes[value].name.lowercase(Locale.ROOT)
            .let { watchListIdentifier ->
                AnalyticsEventTypeView.ItemList.recordItemListView("watchlist.$watchListIdentifier")
            }
    }
}
