/*
 * Renders one page of a watchlist pager as a sign-in prompt, a loading overlay, an error or empty
 * message, or a sectioned lazy list. WatchListPagerContent holds the shared state maps, view
 * models and navigator. Its invoke picks the page's WatchListType by index, builds (title,
 * symbols) sections, then walks an ordered when chain to choose one of the private composables
 * below. Market sections come from groupedWatchListData. Every other type puts all calendar
 * symbols into a single "All" section. The list composable adds sticky headers except for
 * indicators, and sends each symbol to the market or indicator row composable.
 */
package com.valvitra.calendar.ui.compose.screens.account.watchlist

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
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
import com.valvitra.calendar.network.Alert
import com.valvitra.calendar.network.Calendar
import com.valvitra.calendar.network.Indicator
import com.valvitra.calendar.network.ItemToWatch
import com.valvitra.calendar.network.Market
import com.valvitra.calendar.shared.UiState
import com.valvitra.calendar.ui.compose.components.InfiniteLoadOverlay
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.ui.viewmodel.AccountsViewModel
import com.valvitra.calendar.ui.viewmodel.CalendarViewModel
import com.valvitra.calendar.ui.viewmodel.MarketsViewModel
import com.valvitra.calendar.ui.viewmodel.SSOViewModel
import com.valvitra.calendar.utils.WatchListType
import com.valvitra.calendar.utils.extensions.capitalizeFirstCase
import kotlinx.coroutines.CoroutineScope
import kotlin.enums.EnumEntries

/**
 * Content composable for WatchList pager
 */
internal class WatchListPagerContent(
    private val watchListTypes: EnumEntries<WatchListType>,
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
    private val checkedItem: MutableState<String>
) {
    /**
     * Draws the page at index page. Sections are rebuilt lazily, and the when chain below goes top
     * to bottom, so the first matching state wins and later states never show while an earlier one
     * holds.
     */
    @Composable
    operator fun invoke(pagerScope: PagerScope, page: Int) {
        // page must be a valid index into watchListTypes, or this throws
        // IndexOutOfBoundsException. The pager's page count therefore has to match the number of
        // entries.
        val type = watchListTypes[page]

        // Memoize sections based on actual data dependencies
        val sections by remember(
            type,
            watchListUiState.value,
            calendarWatchListSnapshotUiState.value,
            marketsWatchListData,
            groupedWatchListData
        ) {
            // derivedStateOf tracks the snapshot reads inside this block, which are
            // groupedWatchListData[type] and calendarSnapshot.value. Sections are therefore
            // recomputed when those change even though calendarSnapshot is not a remember key.
            // sortOrder is neither a key nor snapshot state, so a new sortOrder list does not
            // reorder an already remembered result.
            derivedStateOf {
                // Sections are ordered by each title's position in sortOrder. A title missing from
                // sortOrder gets index -1 and sorts before every listed title, and sortedBy is
                // stable. Example: sortOrder ["US","EU"] with sections EU, JP, US gives JP (-1),
                // US (0), EU (1).
                val result = when (type) {
                    WatchListType.MARKETS -> {
                        // Each map entry becomes a (title, symbols) pair. If there is no entry for
                        // MARKETS, the result is an empty list and the page falls through to
                        // EmptyTypeContent.
                        groupedWatchListData[type]?.toList() ?: emptyList()
                    }

                    else -> {
                        // Every indicator symbol goes into a single "All" section
                        calendarSnapshot.value.values
                            .sortedBy { it.symbol }
                            .map { it.symbol }
                            .groupBy { "All" }
                            .toList()
                    }
                }.sortedBy { sortOrder.indexOf(it.first) }
                result
            }
        }

        when {
            // A blank email is treated as signed out. This check comes first, so signed-out users
            // see the prompt and never the loading or error states.
            user.value.email.isBlank() -> {
                SignInPromptContent(navigator)
            }
            // Loading is judged per page, so the markets page follows watchListUiState and the
            // indicators page follows calendarWatchListSnapshotUiState. Any other WatchListType
            // skips the loading and error branches entirely.
            type == WatchListType.MARKETS && watchListUiState.value.isLoading -> {
                LoadingContent()
            }
            type == WatchListType.INDICATORS && calendarWatchListSnapshotUiState.value.isLoading -> {
                LoadingContent()
            }
            // A null data list counts as empty. hasError is passed on, so ErrorOrEmptyStateContent
            // shows the retry button for an error and plain text for an empty list.
            type == WatchListType.MARKETS && (watchListUiState.value.hasError || watchListUiState.value.data.isNullOrEmpty()) -> {
                ErrorOrEmptyStateContent(
                    isError = watchListUiState.value.hasError,
                    errorMessage = watchListUiState.value.error,
                    emptyMessage = "Market watchlist is empty at the moment..",
                    onRetry = { ssoViewModel.loadWatchListData() }
                )
            }
            // Retry on the indicators page calls the same ssoViewModel.loadWatchListData as the
            // markets page.
            type == WatchListType.INDICATORS && (calendarWatchListSnapshotUiState.value.hasError || calendarWatchListSnapshotUiState.value.data.isNullOrEmpty()) -> {
                ErrorOrEmptyStateContent(
                    isError = calendarWatchListSnapshotUiState.value.hasError,
                    errorMessage = calendarWatchListSnapshotUiState.value.error,
                    emptyMessage = "Indicators watchlist is empty at the moment..",
                    onRetry = { ssoViewModel.loadWatchListData() }
                )
            }
            // Reached when the UI state has data but grouping yields nothing. Examples are a
            // markets list with no MARKETS entry in groupedWatchListData, or an empty
            // calendarSnapshot on the indicators page.
            sections.isNullOrEmpty() -> {
                EmptyTypeContent(type = type)
            }
            else -> {
                // Only reached with non-empty sections. Every shared state and view model is
                // passed down unchanged for the row composables to read and update.
                WatchListContent(
                    sections = sections,
                    type = type,
                    allMarketData = allMarketData,
                    blinkColor = blinkColor,
                    scope = scope,
                    checkEnabled = checkEnabled,
                    checkedItem = checkedItem,
                    ssoViewModel = ssoViewModel,
                    accountsViewModel = accountsViewModel,
                    marketViewModel = marketViewModel,
                    navigator = navigator,
                    calendarSnapshot = calendarSnapshot,
                    alertsData = alertsData,
                    calendarViewModel = calendarViewModel
                )
            }
        }
    }
}

/**
 * Fills the page with centred hint text and a button that opens the sign-in screen through the
 * navigator.
 */
@Composable
private fun SignInPromptContent(navigator: Navigator) {
    Box(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier.align(Alignment.Center),
            verticalArrangement = Arrangement.spacedBy(Dimens.paddingMicro),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = "Sign in to\nCreate Market Alerts\nAdd Market Events to your Watchlist\nSync your Alerts and Watchlist across devices",
                modifier = Modifier.padding(Dimens.paddingDefault),
                color = AppTheme.colors.textHint,
                style = AppTheme.typography.caption.copy(textAlign = TextAlign.Center)
            )
            Button(
                onClick = { navigator.gotoSignInScreen() },
                colors = ButtonDefaults.buttonColors(backgroundColor = Color.Blue)
            ) {
                Text(text = "Sign in")
            }
        }
    }
}

/**
 * Shows InfiniteLoadOverlay while a page's watchlist request is in flight.
 */
@Composable
private fun LoadingContent() {
    InfiniteLoadOverlay()
}

/**
 * Shows either an error with a Retry button or a plain empty message, centred. The vertical scroll
 * is added only in the empty case, so only that layout scrolls.
 */
@Composable
private fun ErrorOrEmptyStateContent(
    isError: Boolean,
    errorMessage: String?,
    emptyMessage: String,
    onRetry: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .then(if (isError) Modifier else Modifier.verticalScroll(rememberScrollState())),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // When errorMessage is null, a generic fallback text is shown. emptyMessage is ignored in
        // this branch.
        if (isError) {
            Text(
                text = errorMessage ?: "something went wrong...",
                modifier = Modifier.padding(Dimens.paddingDefault),
                style = AppTheme.typography.body1.copy(textAlign = TextAlign.Center)
            )
            Button(
                onClick = onRetry,
                colors = ButtonDefaults.buttonColors(backgroundColor = Color.Blue)
            ) {
                Text(text = "Retry")
            }
        } else {
            Text(
                text = emptyMessage,
                modifier = Modifier.padding(Dimens.paddingDefault),
                style = AppTheme.typography.body1.copy(textAlign = TextAlign.Center)
            )
        }
    }
}

/**
 * Shows a fixed icon and a message naming the type. The text comes from type.name passed through
 * capitalizeFirstCase.
 */
@Composable
private fun EmptyTypeContent(type: WatchListType) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_round_web_asset_off_24),
            contentDescription = null,
            modifier = Modifier.size(100.dp),
            tint = AppTheme.colors.textHint
        )
        Text(
            text = "Looks like you have no watchlist for \"${type.name.capitalizeFirstCase()}\" at this time...",
            modifier = Modifier.padding(Dimens.paddingMedium),
            style = AppTheme.typography.body1.copy(textAlign = TextAlign.Center)
        )
    }
}

/**
 * The opt-in is needed because stickyHeader is an experimental foundation API. Builds one
 * LazyColumn for all sections, with no item keys, so rows are identified by position.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun WatchListContent(
    sections: List<Pair<String, List<String>>>,
    type: WatchListType,
    allMarketData: SnapshotStateMap<String, Market>,
    blinkColor: SnapshotStateMap<String, Color>,
    scope: CoroutineScope,
    checkEnabled: MutableState<Boolean>,
    checkedItem: MutableState<String>,
    ssoViewModel: SSOViewModel,
    accountsViewModel: AccountsViewModel,
    marketViewModel: MarketsViewModel,
    navigator: Navigator,
    calendarSnapshot: State<Map<String, Calendar>>,
    alertsData: List<Alert>,
    calendarViewModel: CalendarViewModel
) {
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        // Sections are emitted in list order, so the sortOrder sorting done in invoke fixes the
        // order of headers on screen.
        for ((title, symbols) in sections) {
            // Indicators are shown as one flat list without a section header
            if (type != WatchListType.INDICATORS) {
                // Each non-indicator section gets a header that stays pinned at the top while that
                // section's rows scroll beneath it. The header is drawn by CountryHeader with the
                // section title.
                stickyHeader {
                    CountryHeader(title).invoke(this)
                }
            }
            if (type == WatchListType.MARKETS) {
                // Market rows get only their symbol and look up live values from allMarketData.
                // blinkColor and the check states are shared with every other row.
                items(symbols) { symbol ->
                    MarketWatchListItem(
                        symbol = symbol,
                        allMarketData = allMarketData,
                        blinkColor = blinkColor,
                        scope = scope,
                        checkEnabled = checkEnabled,
                        checkedItem = checkedItem,
                        ssoViewModel = ssoViewModel,
                        accountsViewModel = accountsViewModel,
                        marketViewModel = marketViewModel,
                        navigator = navigator
                    )
                }
            } else {
                // index is the position within this section, not within the whole list. The full
                // symbols list is passed with it, so each indicator row can see its neighbours in
                // the same section.
                itemsIndexed(symbols) { index, symbol ->
                    IndicatorWatchListItem(
                        index = index,
                        symbol = symbol,
                        symbols = symbols,
                        calendarSnapshot = calendarSnapshot,
                        checkEnabled = checkEnabled,
                        checkedItem = checkedItem,
                        ssoViewModel = ssoViewModel,
                        accountsViewModel = accountsViewModel,
                        alertsData = alertsData,
                        calendarViewModel = calendarViewModel,
                        navigator = navigator
                    )
                }
            }
        }
    }
}
