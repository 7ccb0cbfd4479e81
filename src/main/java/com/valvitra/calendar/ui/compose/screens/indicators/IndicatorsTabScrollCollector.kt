/*
 * On each emitted page index, scrolls the tab row so that the page's tab is centered, then records
 * an item list view. The list name joins country, category and the lowercased group name with
 * dots, with "all" standing in for a missing country or category.
 */
package com.valvitra.calendar.ui.compose.screens.indicators

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.valvitra.calendar.network.Indicator
import com.valvitra.calendar.shared.analytics.events.AnalyticsEventTypeView

import kotlin.Pair
import kotlinx.coroutines.flow.FlowCollector

@OptIn(ExperimentalFoundationApi::class)
internal class IndicatorsTabScrollCollector(
    private val pagerState: PagerState,
    private val tabState: LazyListState,
    private val screenWidth: Float,
    private val tabWidth: Float,
    private val country: String?,
    private val category: String?,
    private val indicatorsData: SnapshotStateList<Pair<String, List<Indicator>>>,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // With no pages the scroll is skipped, but the analytics event is still recorded.
        if (pagerState.pageCount != 0) {
            // offset that centers the selected tab on screen
            val index = (-screenWidth / 2).toInt() + (tabWidth / 2).toInt()
            tabState.animateScrollToItem(value, index)
        }
        AnalyticsEventTypeView.ItemList.recordItemListView(
            itemListName = buildString {
                append("indicators.")
                append(country ?: "all")
                append(".")
                append(category ?: "all")
                append(".")
                append(
                    buildString {
                        if (indicatorsData.isNotEmpty()) {
                            // This assumes the emitted index is in range whenever the list is not
                            // empty. An empty list names the tab "entry".
                            append(indicatorsData[value].first.lowercase())
                        } else {
                            append("entry")
                        }
                    }
                )
            }
        )
    }
}
