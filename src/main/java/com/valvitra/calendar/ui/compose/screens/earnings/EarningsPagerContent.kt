/*
 * Renders one page of an earnings pager, choosing the calendar group by page index and showing one
 * of six displays. Two UI states are read per composition: earnings loading for the regular
 * groups, and watchlist loading for the watchlist group. The sections shown come from the shared
 * snapshot map keyed by group. The `when` branches are checked top-down, so the first match wins:
 * loading overlay, sign-in prompt, watchlist error or empty, watchlist loading, grouped list, or
 * fallback message. Search text, checked item and check-enabled state are shared MutableStates
 * handed to every row, so edits made in a row are seen by the header filtering here.
 */
package com.valvitra.calendar.ui.compose.screens.earnings

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.valvitra.calendar.R
import com.valvitra.calendar.model.User
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.network.Calendar
import com.valvitra.calendar.network.Earnings
import com.valvitra.calendar.network.ItemToWatch
import com.valvitra.calendar.shared.UiState
import com.valvitra.calendar.ui.compose.components.InfiniteLoadOverlay
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.ui.viewmodel.AccountsViewModel
import com.valvitra.calendar.ui.viewmodel.EarningsViewModel
import com.valvitra.calendar.ui.viewmodel.SSOViewModel
import com.valvitra.calendar.utils.CalendarGroup

internal class EarningsPagerContent(
    private val calendarGroups: List<CalendarGroup>,
    private val earningsData: SnapshotStateMap<CalendarGroup, Map<String, List<Earnings>>>,
    private val calendarWatchListData: SnapshotStateMap<String, Calendar>,
    private val searchText: MutableState<String?>,
    private val checkedItem: MutableState<String>,
    private val checkEnabled: MutableState<Boolean>,
    private val accountsViewModel: AccountsViewModel,
    private val earningsViewModel: EarningsViewModel,
    private val navigator: Navigator,
    private val earningsUiState: State<UiState<List<Earnings>>>,
    private val watchListUiState: State<UiState<List<ItemToWatch>>>,
    private val user: MutableState<User>,
    private val ssoViewModel: SSOViewModel
) {

    /**
     * Invoked by the pager for each page; `page` must be a valid index into calendarGroups, or the
     * lookup below throws IndexOutOfBoundsException.
     */
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    operator fun invoke(
        pagerScope: PagerScope,
        page: Int
    ) {
        val calendarGroup = calendarGroups[page]
        // Reading `.value` here subscribes this composition to state changes, and these snapshots
        // also key the remembered list below.
        val eventState = earningsUiState.value // For earning
        val watchListState = watchListUiState.value // For watchlist

        // derivedStateOf reads the snapshot map inside its block, so adding or replacing this
        // group's entry recomputes the list. toList turns each date title and its events into a
        // pair in map iteration order. A group with no entry yields an empty list.
        val showList by remember(calendarGroup, eventState, earningsData, watchListState, calendarWatchListData) {
            derivedStateOf {
                when (calendarGroup) {
                    CalendarGroup.WATCHLIST -> earningsData[calendarGroup]?.toList() ?: emptyList()
                    else -> earningsData[calendarGroup]?.toList() ?: emptyList()
                }
            }
        }

        when {
            // Regular groups show the overlay only while loading with nothing cached, so
            // previously loaded sections stay visible during a refresh.
            calendarGroup != CalendarGroup.WATCHLIST && eventState.isLoading && showList.isEmpty() -> {
                InfiniteLoadOverlay()
            }

            // A blank email is treated as signed out. This branch sits before the watchlist error
            // check, so signed-out users get the prompt rather than an error.
            calendarGroup == CalendarGroup.WATCHLIST && user.value.email.isBlank() -> {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.TopStart
                ) {
                    Column(
                        modifier = Modifier.align(Alignment.Center),
                        verticalArrangement = Arrangement.spacedBy(Dimens.paddingMicro),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = "Sign in to\n" +
                                    "Create Economic Alerts\n" +
                                    "Add Economic Events to your Watchlist\n" +
                                    "Sync your Alerts and Watchlist across devices",
                            modifier = Modifier.padding(Dimens.paddingDefault),
                            color = AppTheme.colors.textHint,
                            style = AppTheme.typography.caption.copy(textAlign = TextAlign.Center)
                        )
                        Button(
                            onClick = { navigator.gotoSignInScreen() },
                            colors = ButtonDefaults.buttonColors(backgroundColor = Color.Blue)
                        ) {
                            Text(
                                text = "Sign In",
                                color = Color.White,
                                style = AppTheme.typography.body1.copy(textAlign = TextAlign.Center)
                            )
                        }
                    }
                }
            }

            // Driven by the raw watchlist response, not by showList, and a null payload counts as
            // empty through orEmpty. A finished, empty response therefore shows the empty message
            // even if the map still holds watchlist sections.
            calendarGroup == CalendarGroup.WATCHLIST && (watchListState.hasError || (!watchListState.isLoading && watchListState.data.orEmpty().isEmpty())) -> {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .then(
                            if (watchListState.hasError) Modifier // Don't scroll when Error
                            else Modifier.verticalScroll(rememberScrollState()) // Scroll otherwise
                        ),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    if (watchListState.hasError) {
                        // Falls back to a generic message when the error state carries no text.
                        Text(
                            text = watchListState.error ?: "something went wrong...",
                            modifier = Modifier.padding(Dimens.paddingDefault),
                            style = AppTheme.typography.body1.copy(textAlign = TextAlign.Center)
                        )
                        // Retry asks ssoViewModel to reload the watchlist; this screen re-renders
                        // once watchListUiState changes.
                        Button(
                            onClick = { ssoViewModel.loadWatchListData() },
                            colors = ButtonDefaults.buttonColors(backgroundColor = Color.Blue)
                        ) {
                            Text(
                                text = "Retry",
                                color = Color.White,
                                style = AppTheme.typography.body1.copy(textAlign = TextAlign.Center)
                            )
                        }
                    } else {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_round_web_asset_off_24),
                            contentDescription = null,
                            modifier = Modifier.size(100.dp),
                            tint = AppTheme.colors.textHint
                        )
                        Text(
                            text = "Looks like there is no data on Watchlist at this time...",
                            modifier = Modifier.padding(Dimens.paddingMedium),
                            style = AppTheme.typography.body1.copy(textAlign = TextAlign.Center)
                        )
                    }
                }
            }

            // Reached only with no error, so a loading watchlist with no cached sections shows the
            // overlay. A loading watchlist with cached sections falls through to the list.
            calendarGroup == CalendarGroup.WATCHLIST && watchListState.isLoading && showList.isEmpty() -> {
                InfiniteLoadOverlay()
            }

            // Any group with at least one section, including the watchlist while it reloads,
            // renders the grouped list.
            showList.isNotEmpty() -> {

                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                ) {

                    showList.forEach { (date, eventList) ->

                        if (searchText.value.isNullOrBlank()) {
                            // With no search text, every section gets a header, whatever
                            // filterEvent later decides for its events.
                            stickyHeader { StickyDateHeader(date) }

                        }
                        else if(eventList.any {
                            // With a search, a header is added only if some event passes
                            // filterEvent and its date's day equals the day in the section title.
                            // Example: a title whose third word before the comma is "07" matches
                            // an event whose ISO date part ends in "-07".
                            filterEvent(searchText.value, it) && date.matchesDay(it)
                        }) {

                            stickyHeader { StickyDateHeader(date) }

                        }


                        // Rows are filtered by filterEvent alone, without the day check used for
                        // headers. A section can therefore show rows under no header, or a header
                        // with no rows.
                        eventList.forEach { event ->
                            runCatching {
                                if (filterEvent(searchText.value,event)) {
                                    item {
                                        // Builds a fresh item renderer for each event and invokes
                                        // it with the LazyItemScope receiver.
                                        EarningsItemContent(
                                            tab = calendarGroup,
                                            checkedItem = checkedItem,
                                            earnings = event,
                                            checkEnabled = checkEnabled,
                                            accountsViewModel = accountsViewModel,
                                            earningsViewModel = earningsViewModel,
                                            navigator = navigator,
                                            searchText = searchText
                                        )(this)

                                    }

                                }
                            }.onFailure { it.printStackTrace() }

                        }
                    }
                }
            }

            else -> {
                // Reached when there are no sections and no branch above matched, for example when
                // the earnings load finished but nothing survived filtering.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // An empty raw payload shows the no-data icon. A non-empty payload that
                    // produced no sections shows the filter-off icon.
                    Icon(
                        painter = painterResource(
                            id = if (eventState.data.orEmpty().isEmpty()) R.drawable.ic_round_web_asset_off_24
                            else R.drawable.ic_round_filter_alt_off_24
                        ),
                        contentDescription = null,
                        modifier = Modifier.size(100.dp),
                        tint = AppTheme.colors.textHint
                    )
                    // An error message, when present, replaces the no-result text, which names the
                    // group through its `value`.
                    Text(
                        text = eventState.error ?: "No result found for \"${calendarGroup.value}\" with your current Filtering Preferences.",
                        modifier = Modifier.padding(Dimens.paddingDefault),
                        style = AppTheme.typography.body1.copy(textAlign = TextAlign.Center)
                    )
                }
            }
        }
    }

    // True when the day of month in this section title equals the day of the earnings date.
    private fun String.matchesDay(earnings: Earnings): Boolean {
        // Takes the text before the first comma and returns its third space-separated word, so a
        // title shaped "Day Month DD, YYYY" yields "DD". The `return false` inside getOrElse
        // leaves matchesDay itself, because both getOrElse and runCatching are inline.
        val dateFromSection = runCatching {
            this.split(',')
                .getOrElse(0) { return false }
                .split(" ")
                .getOrElse(2) { return false }
        }
            .getOrNull()

        // Takes the date part before "T" and returns its third dash-separated field, so
        // "YYYY-MM-DDThh:mm" yields "DD".
        val earningsDate = runCatching {
            earnings.date
                .toString()
                .split("T")
                .getOrElse(0) { return false }
                .split("-")
                .getOrElse(2) { return false }
        }
            .getOrNull()

        // The comparison is textual, so both sources must pad the day the same way: "07" and "7"
        // do not match.
        return dateFromSection == earningsDate
    }

}
