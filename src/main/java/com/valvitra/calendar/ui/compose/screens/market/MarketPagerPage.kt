/*
 * Renders one pager page of market data: the page index picks a MarketType, whose UI state and
 * grouped data are read from shared snapshot maps and passed to MarketList. Both values sit in
 * remembered derivedStateOf blocks, so the page recomposes when the map entry for its type
 * changes. The watch-list State is unwrapped here, so MarketList gets a plain value.
 */
package com.valvitra.calendar.ui.compose.screens.market

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier

import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.network.ItemToWatch
import com.valvitra.calendar.network.Market
import com.valvitra.calendar.shared.UiState
import com.valvitra.calendar.ui.viewmodel.AccountsViewModel
import com.valvitra.calendar.ui.viewmodel.MarketsViewModel
import com.valvitra.calendar.ui.viewmodel.SSOViewModel
import com.valvitra.calendar.utils.MarketType

import kotlin.enums.EnumEntries

import timber.log.Timber

/**
 * Pager page
 */
@Composable
internal fun PagerScope.MarketPagerPage(
    currentPage: Int,
    marketsValues: EnumEntries<MarketType>,
    marketUiState: SnapshotStateMap<MarketType, UiState<Int>>,
    marketsWatchListData: SnapshotStateMap<String, Market>,
    groupedMarketData: SnapshotStateMap<MarketType, Map<String, List<String>>>,
    navigator: Navigator,
    ssoViewModel: SSOViewModel,
    marketViewModel:MarketsViewModel,
    accountsViewModel: AccountsViewModel,
    sortOrder: List<String>,
    watchListUiState: State<UiState<List<ItemToWatch>>>
) {
    val marketsWatchListState by watchListUiState

    Timber.d("page: $currentPage")

    // Throws if currentPage is not a valid index into marketsValues.
    val marketType = marketsValues[currentPage]

    val uiState by remember(
        marketType,
        marketUiState,
        marketsWatchListState,
        marketsWatchListData,
        groupedMarketData
    ) {
        derivedStateOf {
            // A type seen for the first time gets UiState(true) stored in the shared map, so later
            // reads and other pages see that same entry.
            marketUiState[marketType] ?: run {
                marketUiState[marketType] = UiState(true)
                marketUiState[marketType]!!
            }
        }
    }

    // Each map entry becomes a Pair, e.g. {"A" to ["x"]} gives [("A", ["x"])], and a type with no
    // group yields an empty list.
    val marketsData by remember(marketType, groupedMarketData) {
        derivedStateOf {
            groupedMarketData[marketType]?.toList() ?: emptyList()
        }
    }
    MarketList(
        modifier = Modifier.fillMaxSize(),
        navigator = navigator,
        ssoViewModel = ssoViewModel,
        marketViewModel = marketViewModel,
        accountsViewModel = accountsViewModel,
        sortOrder = sortOrder,
        marketData = marketsData,
        marketType = marketType,
        uiState = uiState,
        watchListUiState = marketsWatchListState
    )
}
