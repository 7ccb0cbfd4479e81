/*
 * Draws the body of the calendar screen as a slot object. The constructor gathers state holders,
 * view models and callbacks from the caller, and invoke builds the UI from them on each
 * recomposition. Until the cache-loaded flag is true it shows placeholder rows only. After that, a
 * pull-to-refresh box holds an optional search field, a tab row and either an error panel with a
 * retry button or a horizontal pager of group pages. The tab row and the pager share
 * calendarGroups and pagerState, so tab i and page i stand for the same CalendarGroup entry.
 */
package com.valvitra.calendar.ui.compose.screens.calendar

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.spring
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerDefaults
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ExperimentalMaterialApi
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign

import com.valvitra.calendar.model.User
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.network.Alert
import com.valvitra.calendar.network.Calendar
import com.valvitra.calendar.network.ItemToWatch
import com.valvitra.calendar.shared.UiState
import com.valvitra.calendar.ui.compose.components.EmptyListView
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.ui.compose.utils.WindowInfo
import com.valvitra.calendar.ui.viewmodel.AccountsViewModel
import com.valvitra.calendar.ui.viewmodel.CalendarViewModel
import com.valvitra.calendar.ui.viewmodel.SSOViewModel
import com.valvitra.calendar.utils.CalendarGroup

import kotlin.enums.EnumEntries

import kotlinx.coroutines.Job

/**
 * Keeps no state of its own; every value comes from the constructor. The MutableState and State
 * fields are read through .value inside invoke, so a change to any of them recomposes this
 * content. Most fields are only handed on to CalendarPageContent for each pager page.
 */
@OptIn(ExperimentalFoundationApi::class, ExperimentalMaterialApi::class)
internal class CalendarScreenSlot(
    private val window: WindowInfo,
    private val pullRefreshState: PullRefreshState,
    private val isLoadedFromCache: MutableState<Boolean>,
    private val tabState: LazyListState,
    private val calendarGroups: EnumEntries<CalendarGroup>,
    private val pagerState: PagerState,
    private val animateToPage: (Int) -> Job,
    private val searchText: MutableState<String?>,
    private val focusRequester: FocusRequester,
    private val calendarUiState: State<UiState<List<Calendar>>>,
    private val calendarViewModel: CalendarViewModel,
    private val calendarData: SnapshotStateMap<CalendarGroup, Map<String, List<Calendar>>>,
    private val calendarWatchListData: SnapshotStateMap<String, Calendar>,
    private val checkedItem: MutableState<String>,
    private val checkEnabled: MutableState<Boolean>,
    private val ssoViewModel: SSOViewModel,
    private val accountsViewModel: AccountsViewModel,
    private val alertsData: List<Alert>,
    private val navigator: Navigator,
    private val watchListUiState: State<UiState<List<ItemToWatch>>>,
    private val user: MutableState<User>,
    private val isRefreshing: MutableState<Boolean>
) {

    /**
     * Being an operator, a caller can write slot(paddingValues) inside a composable to emit this
     * content.
     */
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        // if calendar data not loaded, return an empty list view
        if (isLoadedFromCache.value.not()) {
            // One placeholder row per 50dp of screen height, so a height of 1000dp gives 20.
            EmptyListView(itemCount = (window.screenHeight.value / 50).toInt())
            // Returning here means the pull-to-refresh box, the tabs and the pager are not
            // composed at all until isLoadedFromCache turns true.
            return
        }

        // The pullRefresh modifier sits on the outer Box so drags from the column content reach
        // pullRefreshState. The indicator is declared after the Column so it draws on top of it.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .pullRefresh(pullRefreshState),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(AppTheme.colors.uiBackgroundPrimary),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Only null hides the search field; an empty string "" still shows it, so clearing
                // the text does not close search.
                val isVisible = searchText.value != null
                AnimatedVisibility(visible = isVisible) {
                    SearchField(focusRequester, searchText)
                }

                LazyRow(
                    modifier = Modifier
                        .background(Color(0xFF262626))
                        .fillMaxWidth(),
                    state = tabState
                ) {
                    // Builds one tab per CalendarGroup entry, in enum order, and passes the tab
                    // its list position, which is the same index the pager uses for its pages.
                    itemsIndexed(calendarGroups) { index, _ ->
                        with(CalendarScreenTabItem(calendarGroups, pagerState, animateToPage)) {
                            invoke(index)
                        }
                    }
                }
                // The error panel needs all three conditions at once. If cached calendars are
                // present and a refresh fails, data is not empty, so the pager stays visible.
                // While a load is running, isLoading is true, so the pager is shown even when
                // hasError is set.
                if (calendarUiState.value.data.isNullOrEmpty() && calendarUiState.value.hasError && calendarUiState.value.isLoading.not()) {
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            if (calendarUiState.value.hasError) {
                                // Shows the error text from the state, falling back to the generic
                                // message when error is null.
                                calendarUiState.value.error ?: "something went wrong..."
                            } else {
                                "We could not fetch calendar data at this time.."
                            },
                            style = AppTheme.typography.body1.copy(textAlign = TextAlign.Center),
                            modifier = Modifier
                                .padding(
                                    Dimens.paddingDefault
                                )
                        )
                        // Retry only calls reload on the view model. The panel goes away when the
                        // new calendarUiState value no longer meets the condition above, for
                        // example once isLoading becomes true.
                        Button(
                            onClick = { calendarViewModel.reload() },
                            colors = ButtonDefaults.buttonColors(backgroundColor = Color.Blue),
                        ) {
                            Text("Retry")
                        }
                    }
                } else {
                    // weight(1f) gives the pager all the height left below the search field and
                    // the tab row. The spring stiffness of 10000f is far stiffer than the default
                    // spring, so a page settles quickly after a fling.
                    HorizontalPager(
                        state = pagerState,
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        pageSpacing = Dimens.paddingDefault,
                        flingBehavior = PagerDefaults.flingBehavior(
                            pagerState,
                            snapAnimationSpec = spring(
                                stiffness = 10000f
                            )
                        )
                    ) { index ->
                        with(CalendarPageContent(
                            calendarGroups,
                            calendarData,
                            calendarWatchListData,
                            searchText,
                            checkedItem,
                            checkEnabled,
                            ssoViewModel,
                            accountsViewModel,
                            alertsData,
                            calendarViewModel,
                            navigator,
                            calendarUiState,
                            watchListUiState,
                            user
                        )) {
                            // Each page index the pager asks for is passed straight to Content. A
                            // new CalendarPageContent is built with the same shared maps and
                            // states for every page it composes.
                            Content(index)
                        }
                    }
                }
            }

            // The indicator's spinner follows isRefreshing, while its pull offset comes from
            // pullRefreshState.
            PullRefreshIndicator(
                refreshing = isRefreshing.value == true,
                state = pullRefreshState,
                modifier = Modifier.align(Alignment.TopCenter)
            )
        }
    }
}
