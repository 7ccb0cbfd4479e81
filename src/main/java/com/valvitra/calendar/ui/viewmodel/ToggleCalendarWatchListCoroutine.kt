/*
 * Adds or removes one calendar indicator in the user's watch list. The symbol is first added to
 * the action state's busy list. The cached snapshot then decides whether a delete or an add
 * request is sent. A successful delete removes the symbol from the stored watch list, both caches,
 * the snapshot UI state and calendarWatchListData. A successful add appends the item and its
 * indicator, then calls refresh and reports success from refresh's onComplete. Hitting the limit
 * returns early, and all other non-null paths end by removing the symbol and clearing isLoading.
 */
package com.valvitra.calendar.ui.viewmodel

import com.valvitra.calendar.network.ApiResult
import com.valvitra.calendar.network.Calendar
import com.valvitra.calendar.network.ItemToWatch
import com.valvitra.calendar.network.toIndicator
import com.valvitra.calendar.utils.WatchListType
import com.valvitra.calendar.utils.extensions.update
import timber.log.Timber

internal suspend fun SSOViewModel.toggleCalendarWatchListCoroutine(calendar: Calendar?) {
    if (calendar == null) return
    // If the same symbol is toggled twice before either call ends, it is added twice, and each
    // call's final remove takes out one occurrence.
    _watchListActionUiState.update { state ->
        state.copy(data = (state.data ?: emptyList()).toMutableList().apply { add(calendar.symbol) }, isLoading = true)
    }
    // The type is fixed to INDICATORS, so both requests describe an indicator built from the
    // calendar's category, country and symbol.
    val item = ItemToWatch(
        category = calendar.category,
        country = calendar.country,
        symbol = calendar.symbol,
        type = WatchListType.INDICATORS.value
    )
    // An indicator already in the cached snapshot is removed, otherwise it is added
    if (preferenceManager.cachedCalendarSnapshotData.any { it.historicalDataSymbol == calendar.symbol }) {
        val result = ssoRepository.deleteWatchList(
            preferenceManager.email,
            listOf(item)
        )
        Timber.d("REMOVE RESULT: $result")
        // Only an explicit err == false counts as success, so a Success whose err is true or null
        // takes the failure branch.
        val isSuccess = result is ApiResult.Success && result.response.err == false
        if (isSuccess) {
            // Matching is by exact symbol, so only entries for calendar.symbol are dropped.
            preferenceManager.watchList =
                preferenceManager.watchList.filterNot { (it.symbol ?: "") == calendar.symbol }
            preferenceManager.cachedCalendarWatchlistData =
                preferenceManager.cachedCalendarWatchlistData.filterNot { it.symbol == calendar.symbol }
            preferenceManager.cachedCalendarSnapshotData =
                preferenceManager.cachedCalendarSnapshotData.filterNot {
                    (item.symbol ?: "") == it.historicalDataSymbol.toString()
                }
            // A null data list stays null because filterNot is reached through a safe call.
            _calendarWatchListSnapshotUiState.update { state ->
                state.copy(data = state.data?.filterNot {
                    (item.symbol ?: "") ==
                        it.historicalDataSymbol.toString()
                })
            }
            calendarWatchListData.onEach {
                if (it.value.symbol == calendar.symbol) {
                    calendarWatchListData.remove(it.key)
                }
            }
            // This is reached only when err is false, so it always sets success true and clears
            // the error.
            _watchListActionUiState.update { state ->
                state.copy(
                    success = result.response.err == false,
                    error = if (result.response.err == true) result.response.msg else null
                )
            }
        } else {
            _watchListActionUiState.update { state ->
                state.copy(
                    error = "Something went wrong",
                    success = false
                )
            }
        }
    } else {
        // An equal size already blocks the add. For example, with watchlistLimit 10 and 10 stored
        // items, no request is sent.
        if (preferenceManager.watchList.size >= preferenceManager.watchlistLimit) {
            _watchListActionUiState.update { state ->
                state.copy(data = state.data?.toMutableList()?.apply {
                    remove(calendar.symbol)
                },
                    isLoading = false,
                    success = false,
                    error = "You have reached the maximum number of indicators allowed in your watchlist."
                )
            }
            return
        }
        val result = ssoRepository.addWatchList(
            preferenceManager.email,
            listOf(item)
        )
        Timber.d("ADD RESULT: $result")
        val isSuccess = result is ApiResult.Success && result.response.err == false
        if (isSuccess) {
            // The stored list is extended before refresh runs, so refresh receives the list that
            // already contains the new item.
            preferenceManager.watchList =
                preferenceManager.watchList.toMutableList().apply {
                    add(item)
                }
            preferenceManager.cachedCalendarSnapshotData =
                preferenceManager.cachedCalendarSnapshotData.toMutableList().apply {
                    add(calendar.toIndicator())
                }
            // If the snapshot UI data is null, the safe calls leave it null and no indicator is
            // added.
            _calendarWatchListSnapshotUiState.update { state ->
                state.copy(data = state.data?.toMutableList()?.apply {
                    add(calendar.toIndicator())
                })
            }
            // Success and error on the action state are set only inside onComplete. If refresh
            // never invokes it, they keep their previous values.
            refresh(
                preferenceManager.watchList,
                listOf(WatchListType.INDICATORS),
                onComplete = {
                    _watchListActionUiState.update { state ->
                        state.copy(
                            success = result.response.err == false,
                            error = if (result.response.err == true) result.response.msg else null
                        )
                    }
                }
            )
        } else {
            // The failure message is fixed; the response's msg is not shown.
            _watchListActionUiState.update { state ->
                state.copy(
                    error = "Something went wrong",
                    success = false
                )
            }
        }
    }
    // This runs after both success and failure of either request, so the busy marker for this
    // symbol is always released here.
    _watchListActionUiState.update { state ->
        state.copy(data = (state.data ?: emptyList()).toMutableList().apply { remove(calendar.symbol) }, isLoading = false)
    }
}
