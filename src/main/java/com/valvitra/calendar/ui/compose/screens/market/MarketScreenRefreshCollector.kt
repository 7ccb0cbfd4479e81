/*
 * Reacts to each emitted page index by setting the swipe-refresh indicator from the UI state of
 * the matching market type.
 */
package com.valvitra.calendar.ui.compose.screens.market

import androidx.compose.runtime.snapshots.SnapshotStateMap

import com.google.accompanist.swiperefresh.SwipeRefreshState
import com.valvitra.calendar.shared.UiState
import com.valvitra.calendar.utils.MarketType

import kotlin.enums.EnumEntries

import kotlinx.coroutines.flow.FlowCollector

private class MarketScreenRefreshCollector(
    private val marketTypes: EnumEntries<MarketType>,
    private val marketUiState: SnapshotStateMap<MarketType, UiState<Int>>,
    private val swipeRefreshState: SwipeRefreshState
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // The value must be a valid index into marketTypes, or the lookup throws.
        val currentType = marketTypes[value]
        marketUiState[currentType].let {
            // A market type with no entry in the map yet falls back to a default UiState.
            it ?: UiState()
        }.let {
            // The indicator shows only while loading with data above zero; for example, isLoading
            // true with data null counts as 0 and keeps it hidden.
            swipeRefreshState.isRefreshing = it.isLoading && (it.data ?: 0) > 0
        }
    }
}
