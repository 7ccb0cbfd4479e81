/*
 * Draws the market screen body: a row of tabs, one per market type, above a pager that shows one
 * page per type. The tab row and the pager share pagerState, so the highlighted tab is the pager's
 * current page. Tapping a tab calls animateToPage with its index. All state holders and view
 * models come in through the constructor, and calling the instance inside a composable draws the
 * layout. Each pager page passes its index and the shared data on to MarketPagerPage.
 */
package com.valvitra.calendar.ui.compose.screens.market

import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerDefaults
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.network.ItemToWatch
import com.valvitra.calendar.network.Market
import com.valvitra.calendar.shared.UiState
import com.valvitra.calendar.ui.compose.components.TabItem
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.ui.viewmodel.AccountsViewModel
import com.valvitra.calendar.ui.viewmodel.MarketsViewModel
import com.valvitra.calendar.ui.viewmodel.SSOViewModel
import com.valvitra.calendar.utils.MarketType
import com.valvitra.calendar.utils.extensions.capitalizeFirstCase

import kotlinx.coroutines.Job

import kotlin.enums.EnumEntries

/**
 * The caller owns the pager, tab row and map states; this class reads them and forwards them but
 * never changes them itself.
 */
internal class MarketScreenTabContent(
    private val tabState: LazyListState,
    private val marketTypes: EnumEntries<MarketType>,
    private val pagerState: PagerState,
    private val animateToPage: (Int) -> Job,
    private val marketUiState: SnapshotStateMap<MarketType, UiState<Int>>,
    private val marketsWatchListData: SnapshotStateMap<String, Market>,
    private val groupedMarketData: SnapshotStateMap<MarketType, Map<String, List<String>>>,
    private val navigator: Navigator,
    private val ssoViewModel: SSOViewModel,
    private val marketViewModel: MarketsViewModel,
    private val accountsViewModel: AccountsViewModel,
    private val sortOrder: List<String>,
    private val watchListUiState: State<UiState<List<ItemToWatch>>>
) {
    /**
     * Operator invoke lets a caller draw this from composition as content().
     */
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(color = AppTheme.colors.uiBackgroundPrimary),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Tabs follow the order of marketTypes, which is also the index used for pages, so a
            // tab index and a page index name the same market type.
            LazyRow(
                modifier = Modifier
                    .background(color = Color(0xFF262626))
                    .fillMaxWidth(),
                state = tabState
            ) {
                // Remember, keyed on animateToPage and index, keeps one click lambda per tab
                // across recompositions until either key changes.
                itemsIndexed(marketTypes) { index, item ->
                    TabItem(
                        text = item.name.capitalizeFirstCase(),
                        selected = pagerState.currentPage == index,
                        onClick = remember(animateToPage, index) { { animateToPage(index) } }
                    )
                }
            }
            // weight(1f) gives the pager all the height left under the tab row, and the stiff
            // spring makes a fling snap to its page quickly.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                pageSpacing = Dimens.paddingDefault,
                flingBehavior = PagerDefaults.flingBehavior(
                    state = pagerState,
                    snapAnimationSpec = spring(stiffness = 10_000f)
                )
            ) {
                // Here "it" is the index of the page being drawn, passed as currentPage together
                // with the full marketTypes list.
                MarketPagerPage(
                    currentPage = it,
                    marketsValues = marketTypes,
                    marketUiState = marketUiState,
                    marketsWatchListData = marketsWatchListData,
                    groupedMarketData = groupedMarketData,
                    navigator = navigator,
                    ssoViewModel = ssoViewModel,
                    marketViewModel = marketViewModel,
                    accountsViewModel = accountsViewModel,
                    sortOrder = sortOrder,
                    watchListUiState = watchListUiState
                )
            }
        }
    }
}
