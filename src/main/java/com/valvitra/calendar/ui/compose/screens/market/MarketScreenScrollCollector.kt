/*
 * For each selected page index, centres the matching tab in the tab row, returns the market list
 * to its top and records an item-list view named after that market type.
 */
package com.valvitra.calendar.ui.compose.screens.market

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.PagerState

import com.valvitra.calendar.shared.analytics.events.AnalyticsEventTypeView
import com.valvitra.calendar.utils.MarketType

import kotlin.enums.EnumEntries

import kotlinx.coroutines.flow.FlowCollector

private class MarketScreenScrollCollector(
    private val pagerState: PagerState,
    private val tabState: LazyListState,
    private val screenWidth: Float,
    private val tabWidth: Float,
    private val marketsScrollState: LazyListState,
    private val marketTypes: EnumEntries<MarketType>
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        if (pagerState.pageCount != 0) {
            // Half the tab width minus half the screen width centres the tab; for example, a 1080
            // screen and a 200 tab give -540 + 100 = -440.
            val offseter = (-screenWidth / 2).toInt() + (tabWidth / 2).toInt()
            tabState.animateScrollToItem(value, offseter)
        }
        // The list is scrolled only once it has items laid out.
        if (marketsScrollState.layoutInfo.visibleItemsInfo.isNotEmpty()) {
            marketsScrollState.scrollToItem(0)
        }
        val currentItem = marketTypes[value].name.lowercase()
        AnalyticsEventTypeView.ItemList.recordItemListView("markets.$currentItem")
    }
}
