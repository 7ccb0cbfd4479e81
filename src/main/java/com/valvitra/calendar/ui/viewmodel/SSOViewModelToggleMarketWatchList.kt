/*
 * Adds or removes one market on the user's watchlist, depending on whether its symbol is already a
 * key of marketsWatchListData, and records the add or remove in analytics with the repository
 * result. Several pieces of state move together. The symbol goes into the `data` list of
 * _watchListActionUiState for the length of the request. marketsWatchListData is changed before
 * the network call and put back if the call fails. preferenceManager.watchList and
 * cachedMarketWatchlistData change only after a confirmed success.
 */
package com.valvitra.calendar.ui.viewmodel

import com.valvitra.calendar.network.ApiResult
import com.valvitra.calendar.network.ItemToWatch
import com.valvitra.calendar.network.Market
import com.valvitra.calendar.shared.analytics.events.AnalyticsEventTypeAction
import com.valvitra.calendar.shared.analytics.toAnalyticsItem
import com.valvitra.calendar.utils.WatchListType
import com.valvitra.calendar.utils.extensions.update

import timber.log.Timber

suspend fun SSOViewModel.toggleMarketWatchListAction(market: Market?) {
    // A null market returns here, so no loading state is ever set.
    if (market == null) return
    // Marks this symbol as in flight. If the same market is toggled again before the first call
    // ends, the symbol is added twice, and each call's final update removes one occurrence.
    _watchListActionUiState.update {
        val data = (it.data ?: emptyList()).toMutableList()
        data.add(market.symbol)
        it.copy(isLoading = true, data = data)
    }
    val watchListItem = ItemToWatch(
        country = market.country,
        category = market.group,
        type = WatchListType.MARKETS.value,
        symbol = market.symbol
    )
    if (!marketsWatchListData.containsKey(market.symbol)) {
        // When at or over the limit, this branch takes the symbol out of the loading list itself,
        // because the return skips the final update.
        if (preferenceManager.watchList.size >= preferenceManager.watchlistLimit) {
            _watchListActionUiState.update {
                val data = it.data?.toMutableList()
                data?.remove(market.symbol)
                it.copy(isLoading = false, data = data, success = false, error = "You have reached the maximum number of indicators allowed in your watchlist.")
            }
            return
        }
        // The map entry is set before the request, so the market reads as watched while the call
        // runs. The failure branch removes it again.
        marketsWatchListData[market.symbol] = market
        val addResult = ssoRepository.addWatchList(
            email = preferenceManager.email, watchList = listOf(watchListItem)
        )
        AnalyticsEventTypeAction.WatchList.recordEvent(
            mapOf(
                "action" to "add",
                "body" to market.symbol,
                "type" to (watchListItem.type ?: "unknown"),
                "result" to addResult.toAnalyticsItem()
            )
        )
        Timber.d("ADD RESULT: $addResult")
        // Success needs both an ApiResult.Success and err exactly false. A null err counts as
        // failure.
        if (addResult is ApiResult.Success && addResult.response.err == false) {
            preferenceManager.watchList = preferenceManager.watchList.toMutableList().also {
                it.add(watchListItem)
            }
            preferenceManager.cachedMarketWatchlistData =
                preferenceManager.cachedMarketWatchlistData.toMutableList().also { it.add(market) }
            // This branch only runs when err is false, so the update always sets success to true
            // and error to null.
            _watchListActionUiState.update {
                it.copy(
                    success = addResult.response.err == false,
                    error = if (addResult.response.err == true) addResult.response.msg else null
                )
            }
        } else {
            // On failure, the optimistic map entry is dropped so the toggle state matches the
            // server again.
            _watchListActionUiState.update {
                it.copy(success = false, error = "Something went wrong")
            }
            marketsWatchListData.remove(market.symbol)
        }
    } else {
        // The entry is removed before the delete request. The failure branch below puts it back.
        marketsWatchListData.remove(market.symbol)
        val deleteResult = ssoRepository.deleteWatchList(
            email = preferenceManager.email,
            watchList = listOf(watchListItem)
        )
        AnalyticsEventTypeAction.WatchList.recordEvent(
            mapOf(
                "action" to "remove",
                "body" to market.symbol,
                "type" to (watchListItem.type ?: "unknown"),
                "result" to deleteResult.toAnalyticsItem()
            )
        )
        Timber.d("REMOVE RESULT: $deleteResult")
        if (deleteResult is ApiResult.Success && deleteResult.response.err == false) {
            preferenceManager.watchList = preferenceManager.watchList.toMutableList().also {
                // Only the first saved item with a matching symbol is removed. A missing symbol
                // gives index -1 and leaves the list unchanged.
                val index = it.indexOfFirst { it.symbol == watchListItem.symbol }
                if (index > -1) {
                    it.removeAt(index)
                }
            }
            preferenceManager.cachedMarketWatchlistData =
                preferenceManager.cachedMarketWatchlistData.toMutableList().also {
                    val index = it.indexOfFirst { it.symbol == watchListItem.symbol }
                    if (index > -1) {
                        it.removeAt(index)
                    }
                }
            _watchListActionUiState.update {
                it.copy(
                    success = deleteResult.response.err == false,
                    error = if (deleteResult.response.err == true) deleteResult.response.msg else null
                )
            }
        } else {
            _watchListActionUiState.update {
                it.copy(success = false, error = "Something went wrong")
            }
            // Restores the market so it still counts as watched after a failed delete.
            marketsWatchListData[market.symbol] = market
        }
    }
    // Both the add and remove paths end here to clear loading. Only the over-limit path skips
    // this, and it clears the symbol itself.
    _watchListActionUiState.update {
        val data = (it.data ?: emptyList()).toMutableList()
        data.remove(market.symbol)
        it.copy(isLoading = false, data = data)
    }
}
