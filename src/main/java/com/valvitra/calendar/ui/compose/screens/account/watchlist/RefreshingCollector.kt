/*
 * Ignores the emitted value and recomputes isRefreshing from both UI states on every emission.
 */
package com.valvitra.calendar.ui.compose.screens.account.watchlist

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.valvitra.calendar.network.Indicator
import com.valvitra.calendar.network.ItemToWatch
import com.valvitra.calendar.shared.UiState
import kotlinx.coroutines.flow.FlowCollector

class RefreshingCollector(
    private val watchListUiState: State<UiState<List<ItemToWatch>>>,
    private val calendarWatchListSnapshotUiState: State<UiState<List<Indicator>>>,
    private val isRefreshing: MutableState<Boolean>,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // True only when a state is loading while it already holds at least one item, so a first
        // load with null or empty data stays false; for example, a watch list loading with 3 items
        // gives true.
        isRefreshing.value =
            (watchListUiState.value.isLoading && ((watchListUiState.value.data?.count() ?: 0) > 0)) ||
                    (calendarWatchListSnapshotUiState.value.isLoading && ((calendarWatchListSnapshotUiState.value.data?.count() ?: 0) > 0))
    }
}
