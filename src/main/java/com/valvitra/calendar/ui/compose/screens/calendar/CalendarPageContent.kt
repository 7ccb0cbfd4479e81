/*
 * Renders one page of a calendar pager and chooses what that page shows: a loading overlay, a
 * sign-in prompt, a watchlist error or empty view, a grouped event list, or a no-result message.
 * The page index selects a CalendarGroup. Its entry in calendarData maps header keys to event
 * lists, and those are flattened into pairs and laid out as sticky headers with rows. The
 * constructor only holds shared state objects and view models, which are handed on to each row.
 * Content extends PagerScope, so it can only be called from inside a pager's page content.
 */
package com.valvitra.calendar.ui.compose.screens.calendar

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
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.valvitra.calendar.R
import com.valvitra.calendar.model.User
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.network.Alert
import com.valvitra.calendar.network.Calendar
import com.valvitra.calendar.network.ItemToWatch
import com.valvitra.calendar.shared.UiState
import com.valvitra.calendar.ui.compose.components.InfiniteLoadOverlay
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.ui.viewmodel.AccountsViewModel
import com.valvitra.calendar.ui.viewmodel.CalendarViewModel
import com.valvitra.calendar.ui.viewmodel.SSOViewModel
import com.valvitra.calendar.utils.CalendarGroup
import com.valvitra.calendar.utils.CalendarGroup.WATCHLIST

import kotlin.enums.EnumEntries

import okhttp3.internal.toImmutableList

/**
 * Holds the state for every page; MutableState and State values read during composition make the
 * page recompose when they change.
 */
internal class CalendarPageContent(
    private val calendarGroups: EnumEntries<CalendarGroup>,
    private val calendarData: SnapshotStateMap<CalendarGroup, Map<String, List<Calendar>>>,
    private val calendarWatchListData: SnapshotStateMap<String, Calendar>,
    private val searchText: MutableState<String?>,
    private val checkedItem: MutableState<String>,
    private val checkEnabled: MutableState<Boolean>,
    private val ssoViewModel: SSOViewModel,
    private val accountsViewModel: AccountsViewModel,
    private val alertsData: List<Alert>,
    private val calendarViewModel:CalendarViewModel,
    private val navigator: Navigator,
    private val calendarUiState: State<UiState<List<Calendar>>>,
    private val watchListUiState: State<UiState<List<ItemToWatch>>>,
    private val user: MutableState<User>,
) {
    /**
     * The opt-in is needed for stickyHeader, which is an experimental foundation API.
     */
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    fun PagerScope.Content(page: Int) {
        // The page must be a valid index into calendarGroups, otherwise indexing throws.
        val group = calendarGroups[page]
        // Reading both UiState values here subscribes the page to them, so a new loading, error or
        // data state recomposes it.
        val state = calendarUiState.value
        val watchListState = watchListUiState.value

        // Keying remember on the UiState objects rebuilds the derived list whenever a new state
        // arrives, and derivedStateOf also tracks the calendarData[group] read. A missing group
        // yields an empty list, and toList keeps the map's iteration order as header order.
        val map by remember(group, state, calendarData, watchListState, calendarWatchListData) {
            derivedStateOf {
                (calendarData[group] ?: mapOf()).toList()
            }
        }

        // The branch order matters. A non-watchlist page shows the overlay only when it has
        // nothing cached, so a reload with existing data falls through and keeps the list visible.
        if (group != WATCHLIST && state.isLoading && map.isEmpty()) {
            InfiniteLoadOverlay()
        } else if (group == WATCHLIST && (user.value.email.isBlank())) {
            // Signed-out users always see this prompt on the watchlist page, before any watchlist
            // error or empty state is checked.
            Box(modifier = Modifier.fillMaxSize()) {
                Column(
                    modifier = Modifier.align(Alignment.Center),
                    verticalArrangement = Arrangement.spacedBy(Dimens.paddingMicro),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text =
                            """
                                Sign in to
                                Create Economic Alerts
                                Add Economic Events to your Watchlist
                                Sync your Alerts and Watchlist across devices
                            """.trimIndent(),
                        modifier = Modifier.padding(Dimens.paddingDefault),
                        style = AppTheme.typography.caption.copy(textAlign = TextAlign.Center),
                        color = AppTheme.colors.textHint
                    )
                    // remember(navigator) keeps the same click lambda across recompositions until
                    // the navigator instance changes.
                    Button(
                        onClick = remember(navigator) {{ navigator.gotoSignInScreen() }},
                        colors = ButtonDefaults.buttonColors(backgroundColor = Color.Blue),
                    ) { Text(text = "Sign in") }
                }
            }
        } else if (group == WATCHLIST && (watchListState.hasError || (!watchListState.isLoading && (watchListState.data ?: listOf()).isEmpty()))) {
            // Reached on an error, or once loading has finished with a null or empty watchlist.
            // Only the empty case gets a vertical scroll modifier.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .then(if (watchListState.hasError) Modifier else Modifier.verticalScroll(rememberScrollState())),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                if (watchListState.hasError) {
                    Text(
                        text = watchListState.error ?: "something went wrong...",
                        modifier = Modifier.padding(Dimens.paddingDefault),
                        style = AppTheme.typography.body1.copy(textAlign = TextAlign.Center)
                    )

                    // Retry reloads through ssoViewModel. The view then depends on
                    // watchListUiState updating in response.
                    Button(onClick = remember (ssoViewModel) {{ ssoViewModel.loadWatchListData() }}, colors = ButtonDefaults.buttonColors(backgroundColor = Color.Blue)) { Text(text = "Retry") }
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
                        style = AppTheme.typography.body1.copy(
                            textAlign = TextAlign.Center,
                        )
                    )
                }
            }
        } else if (group == WATCHLIST && watchListState.isLoading && map.isEmpty()) {
            // The watchlist is still loading and nothing has been grouped yet, because the
            // previous branch excludes the loading case when its list is empty.
            InfiniteLoadOverlay()
        } else if (map.isNotEmpty()) {
            // The interop connection lets this list take part in nested scrolling with a
            // surrounding View-based scrolling parent.
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .nestedScroll(rememberNestedScrollInteropConnection())
            ) {
                // The header test compares day-of-month text only. For a key like "Mon Feb 05,
                // 2024", the first comma segment "Mon Feb 05" gives token "05", and an event whose
                // date string is "2024-02-05T09:30" gives "05", so they match. Differing zero
                // padding, or a first segment with fewer than three words, hides the header during
                // a search.
                for ((key, value) in map.toImmutableList()) {
                    // While searching, a day header is shown only if one of its matching events falls on that day
                    if (searchText.value.isNullOrBlank() || value.any { c ->
                            filterCalendar(searchText.value, c) &&
                                key.split(',')
                                    .getOrNull(0)
                                    ?.split(" ")
                                    ?.getOrNull(2)
                                    ?.let { day ->
                                        day == c.date.toString().split("T").getOrNull(0)?.split("-")?.getOrNull(2)
                                    } == true
                        }
                    ) {
                        // The key string is both the header's label and the input to the day
                        // parsing above.
                        stickyHeader {
                            StickyHeaderContent(key)
                        }
                    }
                    for (c in value.toImmutableList()) {
                        // This only catches failures while the list is being built, for example in
                        // filterCalendar. The item content lambda is composed later by LazyColumn,
                        // so exceptions thrown inside invoke are not caught here and are only
                        // printed, never shown.
                        try {
                            if (filterCalendar(searchText.value, c)) {
                                item {
                                    // Each composed row gets a new CalendarScreenSwipeItem
                                    // carrying the same shared state and the current group, and
                                    // its invoke is called with that object as the receiver.
                                    with(CalendarScreenSwipeItem(
                                        c,
                                        checkedItem,
                                        ssoViewModel,
                                        checkEnabled,
                                        accountsViewModel,
                                        group,
                                        alertsData,
                                        calendarViewModel,
                                        navigator,
                                        searchText
                                    )) {
                                        invoke()
                                    }
                                }
                            }
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        } else {
            // Fallback when the grouped list is empty and no earlier case applied. Examples are a
            // loaded calendar group with no events, an error, or a watchlist whose entries were
            // all filtered out.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // This uses the calendar UiState even on the watchlist page. Null or empty data
                // picks the no-data icon, while non-empty data that produced an empty map picks
                // the filter-off icon.
                val items = state.data ?: listOf()
                Icon(
                    painter = painterResource(
                        id = if (items.isEmpty())
                            R.drawable.ic_round_web_asset_off_24
                        else
                            R.drawable.ic_round_filter_alt_off_24
                    ),
                    contentDescription = null,
                    modifier = Modifier.size(100.dp),
                    tint = AppTheme.colors.textHint
                )
                // A non-null state.error replaces the filtering message, so errors show through
                // the same layout.
                Text(
                    text = state.error
                        ?: "No result found for \"${group.value}\" with your current Filtering Preferences.",
                    modifier = Modifier.padding(Dimens.paddingDefault),
                    style = AppTheme.typography.body1.copy(
                        textAlign = TextAlign.Center,
                    )
                )
            }
        }
    }
}
