/*
 * Builds the earnings screen body as a composable lambda that the caller supplies with padding.
 * Until cached data has been loaded it shows only an empty placeholder. After that it stacks an
 * optional search field, a scrollable row of group tabs and either an error panel or a horizontal
 * pager of earnings pages, all inside a pull-to-refresh container. Tabs and pager share one
 * PagerState: tapping a tab animates the pager, and the pager's current page decides which tab is
 * highlighted. All screen state is passed in as Compose state or view models, so the lambda
 * recomposes when the caller's state changes.
 */
package com.valvitra.calendar.ui.compose.screens.earnings

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Tab
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.PullRefreshState
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import com.valvitra.calendar.model.User
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.network.Calendar
import com.valvitra.calendar.network.Earnings
import com.valvitra.calendar.network.ItemToWatch
import com.valvitra.calendar.shared.UiState
import com.valvitra.calendar.ui.compose.components.EmptyListView
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.ui.compose.utils.WindowInfo
import com.valvitra.calendar.ui.viewmodel.AccountsViewModel
import com.valvitra.calendar.ui.viewmodel.EarningsViewModel
import com.valvitra.calendar.ui.viewmodel.SSOViewModel
import com.valvitra.calendar.utils.CalendarGroup

import kotlinx.coroutines.Job

/**
 * Returns a composable rather than emitting UI directly, so the result can be passed where a
 * (PaddingValues) -> Unit slot is expected. Each .value read inside the lambda subscribes it to
 * that state, so a change to the cache flag, search text, UI state or refresh flag recomposes the
 * body.
 */
@OptIn(ExperimentalMaterialApi::class)
internal fun EarningsScreenContent(
    window: WindowInfo,
    pullRefreshState: PullRefreshState,
    isLoadedFromCache: MutableState<Boolean>,
    tabState: LazyListState,
    calendarGroups: List<CalendarGroup>,
    pagerState: PagerState,
    animateToPage: (Int) -> Job,
    searchText: MutableState<String?>,
    focusRequester: FocusRequester,
    earningsUiState: State<UiState<List<Earnings>>>,
    earningsViewModel: EarningsViewModel,
    earningsData: SnapshotStateMap<CalendarGroup, Map<String, List<Earnings>>>,
    calendarWatchListData: SnapshotStateMap<String, Calendar>,
    checkedItem: MutableState<String>,
    checkEnabled: MutableState<Boolean>,
    accountsViewModel: AccountsViewModel,
    navigator: Navigator,
    watchListUiState: State<UiState<List<ItemToWatch>>>,
    user: MutableState<User>,
    ssoViewModel: SSOViewModel,
    isRefreshing: MutableState<Boolean>
): @Composable (PaddingValues) -> Unit = {
    if (isLoadedFromCache.value) {
        // The pullRefresh modifier sits on the outer Box so the pull gesture works anywhere on the
        // screen. The indicator is declared after the Column so it is drawn above the content.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .pullRefresh(pullRefreshState)
        ) {
            // Children are laid out top to bottom: search field, tab row, then either the error
            // panel or the pager, which takes the remaining height.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(AppTheme.colors.uiBackgroundPrimary)
            ) {

                // A null searchText hides the field, while an empty string shows it with no text.
                // Focus requests through focusRequester can only reach the field while it is
                // composed here.
                AnimatedVisibility(
                    visible = searchText.value != null
                ) {
                    // orEmpty keeps the field valid while it animates out after searchText has
                    // been set back to null.
                    BasicTextField(
                        value = searchText.value.orEmpty(),
                        onValueChange = { value ->
                            searchText.value = value
                        },
                        modifier = Modifier
                            .padding(Dimens.paddingExtraLarge)
                            .fillMaxWidth()
                            .focusRequester(focusRequester),
                        decorationBox = { innerTextField ->
                            Box(
                                modifier = Modifier
                                    .background(
                                        Color(0xFFDCDCDC),
                                        shape = RoundedCornerShape(percent = 50)
                                    )
                                    .padding(
                                        vertical = Dimens.paddingLarge,
                                        horizontal = Dimens.paddingExtraLarge10
                                    ),
                            ) {
                                // The placeholder appears both when search is open and empty and
                                // during the exit animation, when the value is null.
                                if (searchText.value.isNullOrEmpty()) {
                                    Text(text = "Search", color = Color.Black)
                                }

                                // The inner text field is drawn after the placeholder, so typed
                                // text and the cursor sit on top of it within the same rounded
                                // Box.
                                innerTextField()
                            }
                        },
                        textStyle = TextStyle(color = AppTheme.colors.uiLabelSecondary, fontSize = 18.sp),
                    )
                }

                // Tab Row with LazyRow
                LazyRow(
                    modifier = Modifier
                        .background(Color(0xFF262626))
                        .fillMaxWidth(),
                    state = tabState,
                ) {
                    // A tab's position in calendarGroups is used as its pager page index, so the
                    // list order must match the pager's page order. For example, tapping the third
                    // tab calls animateToPage(2). The Job that animateToPage returns is not kept.
                    itemsIndexed(calendarGroups) { index, earnings ->
                        Tab(
                            selected = pagerState.currentPage == index,
                            onClick = {
                                animateToPage(index)
                            },
                            modifier = Modifier.padding(
                                PaddingValues(
                                    horizontal = Dimens.paddingMedium,
                                    vertical = Dimens.paddingSmall
                                )
                            ),
                        ) {
                            // The selected tab's label is white and the others are gray on the
                            // dark row. Selection follows the pager's current page, not the click,
                            // so swiping also updates it.
                            Text(
                                text = earnings.value,
                                color = if (pagerState.currentPage == index) Color.White else Color.Gray,
                                modifier = Modifier.padding(
                                    horizontal = Dimens.paddingSmall
                                )
                            )
                        }
                    }
                }

                when {
                    // The error panel replaces the pager only when all three hold: an error is
                    // set, no load is in progress and there is no data. For example, if a reload
                    // fails while earlier earnings are still in data, the pager stays visible with
                    // that data instead of the error.
                    earningsUiState.value.hasError && !earningsUiState.value.isLoading &&
                            earningsUiState.value.data.orEmpty().isEmpty() -> {
                        // Fills the space below the tab row and centers the message and button on
                        // both axes.
                        Column(
                            modifier = Modifier.fillMaxSize(),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {

                            // Shows the error text from the UI state, or a generic message when
                            // that text is null.
                            if (earningsUiState.value.hasError) {
                                Text(
                                    modifier = Modifier.padding(Dimens.paddingDefault),
                                    text = earningsUiState.value.error ?: "something went wrong...",
                                    style = AppTheme.typography.body1.copy(textAlign = TextAlign.Center),
                                )
                            } else
                                Text(
                                    modifier = Modifier.padding(Dimens.paddingDefault),
                                    text = "We could not fetch calendar data at this time..",
                                    style = AppTheme.typography.body1.copy(textAlign = TextAlign.Center),
                                )

                            // The retry goes through the view model's reload. It does not change
                            // isRefreshing, so the pull indicator only reflects whatever
                            // isRefreshing holds.
                            Button(
                                onClick = { earningsViewModel.reload() },
                                colors = ButtonDefaults.buttonColors(
                                    backgroundColor = Color.Blue
                                )
                            ) {
                                Text("Refresh")
                            }
                        }
                    }

                    else -> {
                        // weight(1f) gives the pager all the Column height left after the search
                        // field and tab row. For each page, EarningsPagerContent is called with
                        // the shared state and view models, and its result is invoked with the
                        // pager scope (this) and the page index.
                        HorizontalPager(
                            state = pagerState,
                            modifier = Modifier.fillMaxWidth().weight(1f),
                            pageSpacing = Dimens.paddingDefault,
                            pageContent = { page ->
                                EarningsPagerContent(
                                    calendarGroups = calendarGroups,
                                    earningsData = earningsData,
                                    calendarWatchListData = calendarWatchListData,
                                    searchText = searchText,
                                    checkedItem = checkedItem,
                                    checkEnabled = checkEnabled,
                                    accountsViewModel = accountsViewModel,
                                    earningsViewModel = earningsViewModel,
                                    navigator = navigator,
                                    earningsUiState = earningsUiState,
                                    watchListUiState = watchListUiState,
                                    user = user,
                                    ssoViewModel = ssoViewModel
                                )(this, page)
                            }
                        )
                    }
                }
            }

            // The spinner is driven by the caller's isRefreshing flag rather than by the pull
            // gesture alone. align(TopCenter) places it relative to the enclosing Box, so it
            // overlays the search field and tabs.
            PullRefreshIndicator(
                refreshing = isRefreshing.value,
                state = pullRefreshState,
                modifier = Modifier.align(Alignment.TopCenter)
            )
        }
    } else {
        // Shown until isLoadedFromCache becomes true. The top offset scales with the window: a
        // screenHeight of 800 gives a top padding of 16.
        EmptyListView(
            modifier = Modifier.padding(top = window.screenHeight / 50)
        )
    }
}
