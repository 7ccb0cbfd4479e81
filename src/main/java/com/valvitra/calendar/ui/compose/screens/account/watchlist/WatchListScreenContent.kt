/*
 * Draws the watch-list screen body as a composable function object that takes padding, so an
 * instance can be passed wherever a composable lambda of PaddingValues is expected. A
 * pull-to-refresh Box holds a column with a scrollable tab row over a horizontal pager, and the
 * refresh spinner sits on top. The class owns no state of its own: the scroll, pager and refresh
 * states and all data maps come from the caller and are handed on unchanged. WatchListTabItem and
 * WatchListPagerContent are built fresh on each composition and invoked with their scope and
 * index. The tabs and the pages are tied together only through the shared pagerState and
 * animateToPage.
 */
package com.valvitra.calendar.ui.compose.screens.account.watchlist

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.PullRefreshState
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import com.valvitra.calendar.model.User
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.network.Alert
import com.valvitra.calendar.network.Calendar
import com.valvitra.calendar.network.Indicator
import com.valvitra.calendar.network.ItemToWatch
import com.valvitra.calendar.network.Market
import com.valvitra.calendar.shared.UiState
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.ui.viewmodel.AccountsViewModel
import com.valvitra.calendar.ui.viewmodel.CalendarViewModel
import com.valvitra.calendar.ui.viewmodel.MarketsViewModel
import com.valvitra.calendar.ui.viewmodel.SSOViewModel
import com.valvitra.calendar.utils.WatchListType

import kotlin.enums.EnumEntries

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * The pager and pull-refresh APIs used below are marked experimental in their libraries, so both
 * opt-ins are needed for this class to compile.
 */
@OptIn(ExperimentalFoundationApi::class, ExperimentalMaterialApi::class)
internal class WatchListScreenContent(
    private val pullRefreshState: PullRefreshState,
    private val tabState: LazyListState,
    private val watchListTypes: EnumEntries<WatchListType>,
    private val pagerState: PagerState,
    private val animateToPage: (Int) -> Job,
    private val marketsWatchListData: SnapshotStateMap<String, Market>,
    private val groupedWatchListData: SnapshotStateMap<WatchListType, out Map<String, List<String>>>,
    private val allMarketData: SnapshotStateMap<String, Market>,
    private val scope: CoroutineScope,
    private val ssoViewModel: SSOViewModel,
    private val accountsViewModel: AccountsViewModel,
    private val marketViewModel: MarketsViewModel,
    private val navigator: Navigator,
    private val calendarSnapshot: State<Map<String, Calendar>>,
    private val alertsData: List<Alert>,
    private val calendarViewModel: CalendarViewModel,
    private val watchListUiState: State<UiState<List<ItemToWatch>>>,
    private val calendarWatchListSnapshotUiState: State<UiState<List<Indicator>>>,
    private val sortOrder: List<String>,
    private val user: MutableState<User>,
    private val blinkColor: SnapshotStateMap<String, Color>,
    private val checkEnabled: MutableState<Boolean>,
    private val checkedItem: MutableState<String>,
    private val isRefreshing: MutableState<Boolean>
) : @Composable (PaddingValues) -> Unit {

    @Composable
    override fun invoke(it: PaddingValues) {
        // The pullRefresh modifier on the outer Box lets a pull anywhere over the column reach
        // pullRefreshState. The indicator is a sibling of the Column, so it overlays the content
        // instead of taking layout space.
        Box(modifier = Modifier.pullRefresh(pullRefreshState)) {
            // The column fills the box, with the tab row first and the pager filling the rest.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(AppTheme.colors.uiBackgroundPrimary),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // tabState is hoisted, so the caller owns the tab scroll position and can scroll
                // the row programmatically. That position survives each time this object is
                // rebuilt.
                LazyRow(
                    modifier = Modifier
                        .background(Color(0xFF262626))
                        .fillMaxWidth(),
                    state = tabState
                ) {
                    // There is one tab per entry of watchListTypes, and with a null key each tab
                    // is identified by its position. The contentType argument must be an (Int) ->
                    // Any? function, so WatchListTabContentType is a function object over the same
                    // entries.
                    items(
                        count = watchListTypes.size,
                        key = null,
                        contentType = WatchListTabContentType(
                            watchListTypes
                        ),
                        itemContent = { index ->
                            WatchListTabItem(
                                items = watchListTypes,
                                pagerState = pagerState,
                                animateToPage = animateToPage
                            ).invoke(this, index)
                        }
                    )
                }
                // weight(1F) gives the pager all the height left below the tab row. Each page is
                // drawn by a new WatchListPagerContent that gets the page index and every data
                // source and view model unchanged. The page count comes from pagerState, not from
                // watchListTypes.
                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier.fillMaxWidth().weight(1F),
                    pageSpacing = Dimens.paddingDefault,
                    pageContent = { page -> WatchListPagerContent(
                        watchListTypes = watchListTypes,
                        marketsWatchListData = marketsWatchListData,
                        groupedWatchListData = groupedWatchListData,
                        allMarketData = allMarketData,
                        scope = scope,
                        ssoViewModel = ssoViewModel,
                        accountsViewModel = accountsViewModel,
                        marketViewModel = marketViewModel,
                        navigator = navigator,
                        calendarSnapshot = calendarSnapshot,
                        alertsData = alertsData,
                        calendarViewModel = calendarViewModel,
                        watchListUiState = watchListUiState,
                        calendarWatchListSnapshotUiState = calendarWatchListSnapshotUiState,
                        sortOrder = sortOrder,
                        user = user,
                        blinkColor = blinkColor,
                        checkEnabled = checkEnabled,
                        checkedItem = checkedItem
                    ).invoke(this, page) }
                )
            }
            // Reading isRefreshing.value here makes the spinner recompose when the flag flips.
            // TopCenter alignment places it inside the Box over the tab row.
            PullRefreshIndicator(
                refreshing = isRefreshing.value,
                state = pullRefreshState,
                modifier = Modifier.align(Alignment.TopCenter)
            )
        }
    }
}
