/*
 * A search screen in which each edit of the query box is passed to SearchViewModel.search, and the
 * paged hits it exposes are listed below the box. A tap on a hit goes one of two ways, chosen by
 * page. On the "alerts" page it fills an alert request in AlertsViewModel and opens the calendar
 * or market alert screen. On any other page it asks SSOViewModel to add the hit to the watchlist,
 * and that view model's action state then drives the progress, error and success dialogs drawn
 * over the screen. A one-time effect records the page view and sets the toolbar.
 */
package com.valvitra.calendar.ui.compose.screens.account

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Search
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.paging.compose.collectAsLazyPagingItems

import com.valvitra.calendar.R
import com.valvitra.calendar.model.rememberToolbarState
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.network.ItemToWatch
import com.valvitra.calendar.utils.WatchListType
import com.valvitra.calendar.shared.analytics.events.AnalyticsEventTypeView
import com.valvitra.calendar.shared.analytics.events.AnalyticsPageView
import com.valvitra.calendar.ui.compose.components.TEMessageDialog
import com.valvitra.calendar.ui.compose.components.TEProgressDialog
import com.valvitra.calendar.ui.compose.components.TETopAppBar
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.ui.viewmodel.AccountsViewModel
import com.valvitra.calendar.ui.viewmodel.AlertsViewModel
import com.valvitra.calendar.ui.viewmodel.SSOViewModel
import com.valvitra.calendar.ui.viewmodel.SearchViewModel
import com.valvitra.calendar.utils.extensions.capitalizeFirstCase
import com.valvitra.calendar.utils.extensions.isEmpty
import com.valvitra.calendar.utils.extensions.isNotEmpty
import com.valvitra.calendar.utils.extensions.isRefreshing
import com.valvitra.calendar.utils.extensions.rememberFlowWithLifecycle
import com.valvitra.calendar.utils.extensions.update

/**
 * Only the exact string "alerts" selects the alert flow; any other value of page also goes into
 * the progress dialog message and the toolbar title.
 */
@Composable
fun SearchIndicatorScreen(
    navigator: Navigator,
    searchViewModel: SearchViewModel,
    accountsViewModel: AccountsViewModel,
    alertsViewModel: AlertsViewModel,
    ssoViewModel: SSOViewModel,
    page: String,
) {

    // The top bar reads this state on every composition, while the effect at the end fills in its
    // title and flags; until that effect runs, the bar shows whatever rememberToolbarState starts
    // with.
    val state = rememberToolbarState()

    // The state holders are kept rather than their values, so each use below reads .value where it
    // is needed and picks up changes.
    val watchListActionUiState = ssoViewModel.watchListActionUiState

    val alertActionUiState = alertsViewModel.alertActionUiState

    // These paged hits feed both the loading check and the list, so the two always look at the
    // same snapshot.
    val hitLazyPagingItems = searchViewModel.hitsUiState.value.rememberFlowWithLifecycle()
        .collectAsLazyPagingItems()

    // rememberSaveable keeps the typed query across configuration changes; the hits themselves
    // come from the view model, not from this state.
    var searchText by rememberSaveable {
        mutableStateOf("")
    }

    // The top bar is built entirely from the toolbar state: a back arrow only when showBackButton
    // is set, and a text title in that case or the logo otherwise.
    Scaffold(topBar = {
        TETopAppBar(
            onNavigateUp = if (state.showBackButton) {
                { navigator.back() }
            } else null,
            actionsRight = {
                state.actionsRight.map { (icon, action) ->
                    IconButton(onClick = action) {
                        // The action lists hold (icon, action) pairs, and map is used only to emit
                        // one button per pair; its result is discarded.
                        Icon(
                            painter = painterResource(icon),
                            contentDescription = "right",
                            tint = Color.White
                        )
                    }
                }
            },
            actionsLeft = {
                state.actionsLeft.map { (icon, action) ->
                    IconButton(onClick = action) {
                        Icon(
                            painter = painterResource(icon),
                            contentDescription = "left",
                            tint = Color.White
                        )
                    }
                }
            },
            title = {
                val title = state.title
                if (state.showBackButton) {
                    Text(
                        modifier = Modifier.padding(start = Dimens.paddingMicro),
                        text = title,
                        textAlign = TextAlign.Center,
                        color = Color.White,
                        style = AppTheme.typography.h2
                    )
                } else {
                    Image(
                        painter = painterResource(R.drawable.toolbar_logo),
                        contentDescription = stringResource(R.string.loading)
                    )
                }
            },
            backgroundColor = Color.Black
        )
    }, backgroundColor = AppTheme.colors.uiBackgroundPrimary) { paddingValues ->

        Column(modifier = Modifier.fillMaxSize()) {
            Box(
                contentAlignment = Alignment.TopStart,
                modifier = Modifier
                    .background(AppTheme.colors.colorPrimary)
                    .padding(Dimens.paddingDefault)
                    .fillMaxWidth()
            ) {
                // Every edit, including one that empties the box, updates the local text and calls
                // search with the new value. The close icon below clears only the local text and
                // starts no search, so the view falls back to the prompt through the isNotBlank
                // checks.
                TextField(
                    shape = AppTheme.shapes.medium,
                    modifier = Modifier
                        .clip(AppTheme.shapes.medium)
                        .background(AppTheme.colors.cardBackground)
                        .height(52.dp)
                        .fillMaxWidth(),
                    value = searchText, onValueChange = {
                        searchText = it
                        searchViewModel.search(it)
                    },
                    colors = TextFieldDefaults.textFieldColors(
                        focusedIndicatorColor = Color.Transparent,
                        unfocusedIndicatorColor = Color.Transparent,
                        disabledIndicatorColor = Color.Transparent
                    ),
                    singleLine = true,
                    maxLines = 1,
                    leadingIcon = {
                        Icon(
                            imageVector = Icons.Outlined.Search,
                            contentDescription = "search",
                            modifier = Modifier
                                .clickable { }
                        )
                    },
                    trailingIcon = {
                        Icon(
                            painterResource(R.drawable.icon_close_outline),
                            contentDescription = "close",
                            modifier = Modifier
                                .size(24.dp)
                                .clickable { searchText = "" },
                            tint = AppTheme.colors.textHint
                        )
                    },
                )
            }

            // The spinner shows only on a first load: a non-blank query, a refresh in progress and
            // no hits yet. If hits are already present during a refresh, the next branch keeps
            // showing them instead.
            if (searchText.isNotBlank() && hitLazyPagingItems.isRefreshing && hitLazyPagingItems.isEmpty) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(Dimens.paddingDefault),
                    contentAlignment = Alignment.TopStart
                ) {

                    CircularProgressIndicator(
                        modifier = Modifier
                            .size(32.dp)
                            .align(Alignment.Center),
                        color = AppTheme.colors.colorOnPrimary
                    )
                }
            } else if (searchText.isNotBlank() && hitLazyPagingItems.isNotEmpty) {
                // weight(1f) gives the list the height left in the Column below the search box, so
                // it scrolls inside that space instead of pushing past the screen.
                LazyColumn(modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)) {
                    // itemSnapshotList holds only the hits loaded so far, each of which may be
                    // null. A hit whose symbol is null or blank gets no LazyColumn item at all, so
                    // it has neither a row nor a divider.
                    hitLazyPagingItems.itemSnapshotList.forEachIndexed { index, hit ->
                        if (!hit?.symbol.isNullOrBlank()) {
                            item {
                                // Reading through the paging items lets the list load the next
                                // page as rows near the end are shown.
                                hitLazyPagingItems[index]
                                // Keying on both the index and the hit means that a different hit
                                // arriving at the same position gets fresh composition state
                                // instead of reusing the old row's.
                                key(index, hit) {
                                    Text(
                                        text = hit?.prettyName.toString(),
                                        style = AppTheme.typography.body1,
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .clickable(enabled = if (page == "alerts") !alertActionUiState.value.isLoading else !watchListActionUiState.value.isLoading) {
                                                if (page == "alerts") {
                                                    // The type test ignores case, so a type of "Economic
                                                    // Indicator" goes to the calendar alert, while a
                                                    // null type or any type without "economic" goes to
                                                    // the market alert.
                                                    if (hit != null && hit.type?.contains(
                                                            "economic",
                                                            ignoreCase = true
                                                        ) == true
                                                    ) {
                                                        // update copies into the existing request, so fields
                                                        // that are not named here keep their values. The
                                                        // symbol is uppercased, for example "eurusd" becomes
                                                        // "EURUSD", and prettyNames becomes a one-element
                                                        // list, or null when the hit has no prettyName.
                                                        alertsViewModel.calendarAlertReq.update {
                                                            it.copy(
                                                                symbol = hit.symbol?.uppercase(),
                                                                category = hit.category,
                                                                country = hit.country,
                                                                prettyNames = hit.prettyName?.let { listOf(it) }
                                                            )
                                                        }

                                                        // Navigation comes after the update, so the alert
                                                        // screen finds the request already filled.
                                                        navigator.gotoCalendarAlertScreen()
                                                    } else {
                                                        // price and id are set to null so that values left
                                                        // in the shared request by an earlier use are not
                                                        // carried into this one.
                                                        alertsViewModel.marketAlertReq.update {
                                                            it.copy(
                                                                price = null,
                                                                symbol = hit?.symbol?.uppercase(),
                                                                prettyNames = hit?.prettyName?.let {
                                                                    listOf(
                                                                        it
                                                                    )
                                                                },
                                                                id = null
                                                            )
                                                        }

                                                        navigator.gotoMarketAlertScreen()
                                                    }
                                                } else {
                                                    // Any page other than "alerts" adds the hit to the
                                                    // watchlist. Progress, error and success are then
                                                    // shown by the dialogs below. The item is typed as
                                                    // the watchlist pages are: an "economic" hit is an
                                                    // indicator, any other a market, as above.
                                                    ssoViewModel.addWatchList(
                                                        ItemToWatch(
                                                            category = hit?.category,
                                                            country = hit?.country,
                                                            symbol = hit?.symbol?.uppercase(),
                                                            type = if (hit?.type?.contains("economic", ignoreCase = true) == true) WatchListType.INDICATORS.value else WatchListType.MARKETS.value
                                                        )
                                                    )
                                                }
                                            }
                                            .padding(
                                                horizontal = Dimens.paddingDefault,
                                                vertical = Dimens.paddingMicro
                                            )
                                    )
                                }

                                // The check compares against the full item count, not the shown
                                // rows. With 5 loaded hits, indexes 0 to 3 get a divider and index
                                // 4 does not; when the last hit is skipped for a blank symbol, the
                                // row before it still keeps its divider.
                                if (index < hitLazyPagingItems.itemCount - 1) {
                                    Divider()
                                }
                            }
                        }
                    }
                }
            } else {
                // Reached when no hits are loaded, or when the query is blank: a blank query runs
                // no search, so the last query's hits are still loaded. An empty query gets the
                // prompt text, while a query made only of spaces has length above zero and gets
                // the "could not find" text.
                Box(
                    contentAlignment = Alignment.TopStart,
                    modifier = Modifier.fillMaxSize()
                ) {
                    // The test is on length, not on blankness, so only a truly empty query shows
                    // the prompt.
                    Text(
                        text = if (searchText.length == 0) "Please type a term in the search box to activate searching..." else "Hmmm. we could not find anything that matched your search term.",
                        style = AppTheme.typography.body1.copy(textAlign = TextAlign.Center),
                        modifier = Modifier
                            .align(Alignment.Center)
                            .padding(Dimens.paddingDefault)
                    )
                }
            }
        }
    }

    // These dialogs are drawn after the Scaffold, so they appear over it. Loading is checked
    // first, then error, then success, so at most one dialog shows at a time. For example, a page
    // of "watchlist" gives the message "Adding to watchlist".
    if (watchListActionUiState.value.isLoading) {
        TEProgressDialog(message = "Adding to $page", progressColor = Color.Black)
    } else if (watchListActionUiState.value.hasError) {
        // Dismissing calls resetWatchListAction so that the error state is cleared and the dialog
        // does not show again on the next recomposition. The fixed text is used when the state has
        // no error message.
        TEMessageDialog(
            onDismissRequest = ssoViewModel::resetWatchListAction,
            message = watchListActionUiState.value.error
                ?: "Something happened!. We could not add item to watchlist",
            painter = painterResource(R.drawable.ic_outline_info_24)
        )
    } else if (watchListActionUiState.value.success) {
        // Dismissal also resets the action state; otherwise success would stay set and this dialog
        // would return on every recomposition.
        TEMessageDialog(
            onDismissRequest = ssoViewModel::resetWatchListAction,
            message = "Watchlist successfully added!",
            painter = painterResource(R.drawable.ic_check_mark_outline)
        )
    }

    // With Unit as the key, this runs once each time the screen enters composition, not on
    // recompositions caused by typing or by new hits.
    LaunchedEffect(Unit) {
        // The page view is recorded before the toolbar update, inside the same one-time effect, so
        // it is logged once per entry to the screen rather than once per recomposition.
        AnalyticsEventTypeView.Page.recordPageView(AnalyticsPageView.SearchIndicator)
        // The title is built from page through capitalizeFirstCase. No right or left actions are
        // passed, and allowNavigateUp is set so the top bar offers a way back.
        state.update(
            toolbarTitle = "Add ${page.capitalizeFirstCase()}",
            allowNavigateUp = true,
            toolbarRightActions = null,
            toolbarLeftActions = null
        )
    }
}
