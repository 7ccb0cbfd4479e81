/*
 * Draws the calendar screen: a scrollable tab row kept in step with a horizontal pager of calendar
 * groups, an optional search field, pull-to-refresh, and a toolbar whose actions change with the
 * current tab, the search state and the multi-select state. CalendarScreen reads state from four
 * view models and builds the toolbar through effects. It also rebuilds the watchlist entry of
 * calendarData from the watchlist data, filtered by importance and grouped by day, then hands each
 * page's grouped data to CalendarTabPage. filterCalendar matches search text against an event's
 * name and country, including country codes. CalendarItem draws one event row.
 */
package com.valvitra.calendar.ui.compose.screens.calendar

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Tab
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.google.accompanist.flowlayout.FlowCrossAxisAlignment
import com.google.accompanist.flowlayout.FlowRow
import com.valvitra.calendar.R
import com.valvitra.calendar.model.CountryISO
import com.valvitra.calendar.model.rememberToolbarState
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.network.Calendar
import com.valvitra.calendar.shared.analytics.events.AnalyticsEventTypeAction
import com.valvitra.calendar.ui.compose.components.TECheckBox
import com.valvitra.calendar.ui.compose.components.TETopAppBar
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.ui.compose.theme.captionSmall
import com.valvitra.calendar.ui.compose.utils.rememberWindowInfo
import com.valvitra.calendar.ui.viewmodel.AccountsViewModel
import com.valvitra.calendar.ui.viewmodel.AlertsViewModel
import com.valvitra.calendar.ui.viewmodel.CalendarViewModel
import com.valvitra.calendar.ui.viewmodel.SSOViewModel
import com.valvitra.calendar.utils.AlertType
import com.valvitra.calendar.utils.CalendarGroup
import com.valvitra.calendar.utils.EVENT_FLAG_MAP
import com.valvitra.calendar.utils.WatchListType
import com.valvitra.calendar.utils.extensions.format
import com.valvitra.calendar.utils.extensions.parseDateTime
import com.valvitra.calendar.utils.extensions.toInitials
import com.valvitra.calendar.utils.tryOrDefault
import java.util.Date
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Screen composable. State lives in the view models and is read here. Side effects run in keyed
 * LaunchedEffects, each re-running only when one of its keys changes. The toolbar, the watchlist
 * grouping, the refresh flag and the tab-row scroll are all derived from that state rather than
 * set directly by UI events.
 */
@OptIn(
    ExperimentalFoundationApi::class,
    ExperimentalMaterialApi::class
)
@Composable
fun CalendarScreen(
    navigator: Navigator,
    calendarViewModel: CalendarViewModel,
    accountsViewModel: AccountsViewModel,
    alertsViewModel: AlertsViewModel,
    ssoViewModel: SSOViewModel,
    toggleDrawer: (Boolean) -> Unit
) {

    // Window size drives tab layout: the screen width, together with the 110dp minimum tab width,
    // decides both each tab's width and how many tabs fit on screen at once.
    val windowInfo = rememberWindowInfo()

    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val toolbarState = rememberToolbarState()
    val focusRequester = remember { FocusRequester() }
    val softwareKeyboardController = LocalSoftwareKeyboardController.current
    val density = LocalDensity.current
    // Both widths are converted to pixels so their ratio gives a count of visible tabs. For
    // example, a 360dp screen divided by 110dp gives 3.27, which truncates to 3 tabs.
    val screenWidth = with(density) { windowInfo.screenWidth.toPx() }
    val tabMinWidth = with(density) { 110.dp.toPx() }
    val user = remember { accountsViewModel.user }
    val watchListUiState by ssoViewModel.watchListUiState
    val watchlistData = ssoViewModel.calendarWatchListData
    // Remembered once, so the Unit-keyed effect below registers its listeners on the same holder
    // for the life of this composition.
    val calendarSocketIO = remember { calendarViewModel.calendarSocketIO }

    // Three-way state. A null value means the search field is hidden. An empty string means the
    // field is open with no text. Any other value is the active term. The toolbar and field
    // actions switch between null and "" to close and open search.
    val searchInput by calendarViewModel.filterPreferenceSearchTerm
    val filterPreference = calendarViewModel.filterPreference
    val loadedFromCache by calendarViewModel.isLoadedFromCache
    val calendarUiState by calendarViewModel.calendarUiState
    val calendarData = calendarViewModel.calendarData
    // Pager page i shows CalendarGroup.entries[i], so the order of the entries fixes which group
    // each page and tab index refers to.
    val calendarTabs = CalendarGroup.entries

    // ALERTS
    val alertsData = alertsViewModel.alertsData
    // Recomputed only when a different alertsData value is passed as the key. A missing INDICATORS
    // entry gives an empty list rather than null.
    val alerts = remember(alertsData) {
        alertsViewModel.alertsData[AlertType.INDICATORS.value] ?: emptyList()
    }

    // Held as a MutableState object rather than a delegated value, so the same state can be handed
    // to PullRefreshEmpty. It is written only by the refresh effect below, never by the pull
    // itself.
    val isRefreshing = remember { mutableStateOf(false) }

    // Opens on the second group (index 1). pageCount is a lambda that reads the group count.
    val pagerState = rememberPagerState(
        initialPage = 1,
        pageCount = { CalendarGroup.entries.size },
    )
    val rowState = rememberLazyListState()

    // A pull on the watchlist tab refetches only the INDICATORS watchlist; a pull on any other tab
    // reloads the calendar. The indicator state then follows isRefreshing, which the loading
    // effect derives from UI state.
    val pullRefreshState = rememberPullRefreshState(isRefreshing.value, {
        if (calendarTabs[pagerState.currentPage] == CalendarGroup.WATCHLIST) {
            ssoViewModel.fetchWatchList(listOf(WatchListType.INDICATORS))
        } else {
            calendarViewModel.reload()
        }
    })
    // Keyed on the current page, so changing pages creates fresh state: check mode turns off and
    // the checked item clears automatically on every page switch.
    var checkedItem = remember(pagerState.currentPage) { mutableStateOf("") }
    var checkEnabled = remember(pagerState.currentPage) { mutableStateOf(false) }

    // Leaves multi-select: no checked item and check mode off.
    fun resetMultiSelect() {
        checkedItem.value = ""
        checkEnabled.value = false
    }

    // Enters multi-select with nothing checked yet.
    fun startMultiSelect() {
        checkedItem.value = ""
        checkEnabled.value = true
    }

    // Launches in the composition's scope and returns the Job, so tab clicks and toolbar actions
    // can start a page change without waiting for it.
    val animateToPage : (Int) -> Job = { index ->
        coroutineScope.launch {
            pagerState.animateScrollToPage(index)
            // Update the selected tab immediately
            pagerState.scrollToPage(index)
        }
    }

    // Draws whatever toolbarState currently holds. The toolbar effect below fills it with the
    // title and with maps from icon resource ids to click handlers, and each entry becomes one
    // IconButton.
    val topAppBar = @Composable {
        TETopAppBar(
            {
                Text(text = toolbarState.title)
            },
            onNavigateUp = if (toolbarState.showBackButton) {
                { navigator.back() }
            } else {
                null
            },
            actionsLeft = {
                toolbarState.actionsLeft.forEach { (icon, onClick) ->
                    IconButton(onClick = onClick) {
                        Icon(painter = painterResource(icon), contentDescription = null)
                    }
                }
            },
            actionsRight = {
                toolbarState.actionsRight.forEach { (icon, onClick) ->
                    IconButton(onClick = onClick) {
                        Icon(painter = painterResource(icon), contentDescription = null)
                    }
                }
            },
            backgroundColor = Color.Black,
            contentColor = Color.White
        )
    }

    // Focus the search field and show the keyboard when the search opens
    LaunchedEffect(key1 = searchInput == null) {
        if (searchInput != null) {
            // requestFocus throws if the requester is not yet attached to a focusable node, which
            // can happen while the field is still entering, so any failure is swallowed and the
            // keyboard is still asked to show.
            tryOrDefault(Unit) {
                focusRequester.requestFocus()
            }
            softwareKeyboardController?.show()
        }
    }

    // region WATCHLIST
    LaunchedEffect(watchListUiState, watchlistData.size, filterPreference.value) {
        Timber.d("watchListUiState: ${watchListUiState.isLoading}")
        Timber.d("calendarWatchListData ${watchlistData.values.size}")
        // Skipped while the watchlist is loading, so a fetch in progress does not overwrite the
        // last grouped result.
        if (!watchListUiState.isLoading) {
            calendarData[CalendarGroup.WATCHLIST] = watchlistData
                .values
                .filter {
                    // An empty importance set lets everything through. A missing importance counts
                    // as 1, so with a filter of {2, 3} an item with no importance is dropped,
                    // while with {1} it is kept.
                    filterPreference.value.importance.isEmpty() || filterPreference.value.importance.contains(it.importance ?: 1)
                }
                .sortedBy { it.date }
                .groupBy {
                    // The group key is a heading made of the full weekday name, short month,
                    // two-digit day and four-digit year. A missing or unparseable date falls into
                    // the "Other" group.
                    it.date?.parseDateTime()?.format("EEEE, MMM dd yyyy") ?: "Other"
                }
        }
    }
    // endregion

    LaunchedEffect(pagerState.currentPage, rowState) {
        snapshotFlow { pagerState.currentPage }
            .collect { page ->
                val visibleTabs = (screenWidth / tabMinWidth).toInt().coerceAtLeast(1)
                rowState.animateScrollToItem(
                    (page - visibleTabs / 2).coerceIn(0, calendarTabs.lastIndex)
                )
            }
    }

    // Re-evaluated when the page, either loading flag or any data size changes. The flag is true
    // only while loading with data already present, so the first load with nothing to show uses
    // the full-screen spinner instead of the pull indicator.
    LaunchedEffect(
        pagerState.pageCount,
        pagerState.currentPage,
        calendarUiState.isLoading,
        watchListUiState.isLoading,
        calendarUiState.data?.size,
        watchListUiState.data?.size,
        calendarData.size
    ) {
        // The tab decides which source counts: the watchlist state on the watchlist tab, the
        // calendar state everywhere else.
        isRefreshing.value = if (calendarTabs[pagerState.currentPage] == CalendarGroup.WATCHLIST) {
            watchListUiState.isLoading && !watchListUiState.data.isNullOrEmpty()
        } else {
            calendarUiState.isLoading && !calendarUiState.data.isNullOrEmpty()
        }
    }

    // Keyed on Unit, so the socket listeners are registered once when the screen enters
    // composition, not on each recomposition.
    LaunchedEffect(key1 = Unit) {
        calendarSocketIO.value.apply {
            onConnect {
                Timber.d("Calendar Connected")
            }
            onDisconnect {
                Timber.d("Calendar Disconnected")
            }
            on("calendar") {
            }
        }
    }

    // Rebuilds the toolbar whenever the page, check mode, checked item or search term changes.
    // mutableMapOf keeps insertion order, so the actions are added in the order they are written
    // here.
    LaunchedEffect(
        pagerState.currentPage,
        checkEnabled.value,
        checkedItem.value,
        searchInput
    ) {
        val title = context.getString(R.string.calendar)
        val menus = mapOf<Int, () -> Unit>(
            R.drawable.icon_hamburger_menu to {
                toggleDrawer(true)
            }
        )
        val actions =  mutableMapOf<Int, () -> Unit>()

        // The search open/close icon is offered only when multi-select is off and nothing is
        // checked.
        if (!checkEnabled.value && checkedItem.value.isBlank()) {
            if (searchInput == null) {
                // Opening search sets the term to "", which shows the empty field, ends any
                // multi-select and records a search analytics event.
                actions[R.drawable.icon_search_outline] = {
                    calendarViewModel.filterPreferenceSearchTerm.value = ""
                    resetMultiSelect()
                    AnalyticsEventTypeAction.Search.recordEvent(
                        mapOf(
                            "action" to "search-calendar"
                        )
                    )
                }
            } else {
                // Setting the term back to null hides the field; the pages treat null as no
                // filtering.
                actions[R.drawable.icon_close_outline] = {
                    calendarViewModel.filterPreferenceSearchTerm.value = null
                }
            }
        }

        // Watchlist tab. The trash icon closes search and starts multi-select. While multi-select
        // is on, it is replaced by a close icon that ends it.
        if (calendarTabs[pagerState.currentPage] == CalendarGroup.WATCHLIST) {
            if (!checkEnabled.value && checkedItem.value.isBlank()) {
                actions[R.drawable.icon_trash] = {
                    calendarViewModel.filterPreferenceSearchTerm.value = null
                    startMultiSelect()
                }
            } else {
                actions[R.drawable.ic_baseline_close_24] = {
                    resetMultiSelect()
                }
            }
        } else {
            // On other tabs the filter icon copies the saved categories, countries and importance
            // into the editable selections before navigating, so the filter screen opens showing
            // the current preference.
            actions[R.drawable.icon_filter_outline] = {
                calendarViewModel.selectedCategories.run {
                    clear()
                    addAll(filterPreference.value.categories)
                }
                calendarViewModel.selectedCountries.run {
                    clear()
                    addAll(filterPreference.value.countries)
                }
                calendarViewModel.selectedImportance.run {
                    clear()
                    addAll(filterPreference.value.importance)
                }
                navigator.gotoFilterPreferenceScreen(calendarViewModel.page)
            }
        }

        // Always added last, on every tab: jumps to the last page.
        actions[R.drawable.icon_watchlist_outline] = { animateToPage(calendarTabs.lastIndex) }

        toolbarState.update(title, false, menus, actions)
    }

    Scaffold(
        topBar = topAppBar,
    ) { innerPadding ->

        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .pullRefresh(pullRefreshState)
        ) {
            // The full-screen spinner appears only on a first network load: data not from cache,
            // still loading and nothing yet to show. Otherwise the tabs and pager render, even
            // while loading.
            if (!loadedFromCache && calendarUiState.isLoading && calendarUiState.data.isNullOrEmpty()) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier.testTag("progress"),
                        color = AppTheme.colors.colorPrimary
                    )
                }
            } else {
                Column(
                    modifier = Modifier.fillMaxSize()
                ) {
                    // Each tab is the larger of 110dp and the screen width divided by the number
                    // of tabs. With 360dp and 5 tabs that is 72dp, so tabs take 110dp and the row
                    // scrolls; with few tabs on a wide screen they share the full width.
                    LazyRow(
                        state = rowState,
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(AppTheme.colors.colorPrimary)
                    ) {
                        itemsIndexed(calendarTabs) { index, group ->
                            Tab(
                                modifier = Modifier.width(
                                    maxOf(110.dp, windowInfo.screenWidth / calendarTabs.size)
                                ),
                                text = {
                                    Text(
                                        text = group.value,
                                        style = AppTheme.typography.caption.copy(fontWeight = FontWeight.Bold),
                                    )
                                },
                                selected = pagerState.currentPage == index,
                                unselectedContentColor = AppTheme.colors.colorOnPrimary.copy(alpha = 0.7f),
                                onClick = {
                                    animateToPage(index)
                                })
                        }
                    }
                    Divider(
                        modifier = Modifier.alpha(0.3f),
                        color = AppTheme.colors.colorOnPrimary
                    )

                    // The field slides open from and closes toward the top, starting and ending at
                    // a height of 10 pixels.
                    AnimatedVisibility(
                        visible = searchInput != null,
                        enter = expandVertically(initialHeight = { 10 }, expandFrom = Alignment.Top),
                        exit = shrinkVertically(targetHeight = { 10 }, shrinkTowards = Alignment.Top)
                    ) {
                        val keyboardController = LocalSoftwareKeyboardController.current
                        Row(
                            modifier = Modifier
                                .padding(
                                    horizontal = Dimens.paddingMicro,
                                    vertical = Dimens.paddingNano
                                )
                                .wrapContentHeight()
                                .fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The null fallback is needed because the exit animation keeps
                            // composing this field after the term has already become null.
                            TextField(
                                value = searchInput ?: "",
                                onValueChange = { text ->
                                    calendarViewModel.filterPreferenceSearchTerm.value = text
                                },
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .focusRequester(focusRequester),
                                placeholder = { Text(text = "Search here...") },
                                leadingIcon = {
                                    Icon(
                                        painter = painterResource(id = R.drawable.icon_search_outline),
                                        contentDescription = null,
                                        modifier = Modifier.size(20.dp),
                                        tint = AppTheme.colors.textHint
                                    )
                                },
                                trailingIcon = {
                                    IconButton(onClick = {
                                        calendarViewModel.filterPreferenceSearchTerm.value = null
                                    }) {
                                        Icon(
                                            painter = painterResource(id = R.drawable.ic_baseline_close_24),
                                            contentDescription = null,
                                            tint = AppTheme.colors.textHint
                                        )
                                    }
                                },
                                singleLine = true,
                                keyboardOptions = KeyboardOptions(
                                    autoCorrect = false,
                                    capitalization = KeyboardCapitalization.Sentences,
                                    keyboardType = KeyboardType.Text,
                                    imeAction = ImeAction.Search,
                                ),
                                keyboardActions = KeyboardActions(onSearch = {
                                    keyboardController?.hide()
                                })
                            )
                        }
                    }

                    // weight(1f) gives the pager all the column height left below the tabs and the
                    // search field.
                    HorizontalPager(
                        state = pagerState,
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                    ) { page ->
                        val itemData = when (calendarTabs[page]) {
                            CalendarGroup.WATCHLIST -> {
                                calendarData[CalendarGroup.WATCHLIST] ?: emptyMap()
                            }
                            else -> {
                                calendarData[calendarTabs[page]] ?: emptyMap()
                            }
                        }
                        // The count passed along is the total before grouping: every watchlist
                        // item, unfiltered, on the watchlist tab, and the full calendar list size
                        // elsewhere, or 0 when there is no data.
                        val itemsCount = when (calendarTabs[page]) {
                            CalendarGroup.WATCHLIST -> {
                                watchlistData.size
                            }
                            else -> {
                                calendarUiState.data?.size ?: 0
                            }
                        }
                        // A blank-length term becomes null, so an open but empty search field
                        // applies no filter.
                        val searchTerm = if (searchInput.isNullOrEmpty()) {
                            null
                        } else {
                            searchInput
                        }

                        // A page whose group has no entries shows the pull-to-refresh empty view
                        // instead of the list.
                        if (itemData.isNotEmpty()) {
                            CalendarTabPage(
                                modifier = Modifier.fillMaxSize(),
                                calendarGroup = calendarTabs[page],
                                itemData = itemData,
                                timeZone = accountsViewModel.timezone,
                                itemCount = itemsCount,
                                searchTerm = searchTerm,
                                onItemClick = { calendar ->
                                    calendarViewModel.setSelectedCalendar(calendar)
                                    navigator.gotoCalendarDetailsScreen()
                                },
                                onItemLongClick = { calendar ->
                                    if (!ssoViewModel.isLoggedIn()) {
                                        navigator.gotoSignIn()
                                        navigator.setResult(
                                            RESULT_KEY_FOR_CALENDAR,
                                            calendar.event ?: "Calendar Detail"
                                        )
                                    }
                                },
                                longClickEnabled = true,
                                checkedItem = checkedItem.value,
                                checkEnabled = checkEnabled.value,
                                watchListSize = ssoViewModel.getAllWatchListItem(WatchListType.INDICATORS).size,
                                itemWatchList = ssoViewModel.getAllWatchListItem(WatchListType.INDICATORS),
                                updateWatchList = { calendar ->
                                    ssoViewModel.toggleCalendarWatchList(calendar)
                                },
                                deleteItem = { newList ->
                                    newList.forEach { ssoViewModel.toggleCalendarWatchList(it) }
                                },
                                deleteItems = { _ ->
                                    ssoViewModel.deleteAll(
                                        WatchListType.INDICATORS,
                                        CalendarOption.CALENDAR_TYPE_EVENT
                                    )
                                },
                                alerts = alerts,
                                goToAlert = { alert ->
                                    accountsViewModel.goToSubscriptions(
                                        alertStateInit = alert
                                    )
                                    navigator.gotoSubscriptions(initItem = alert)
                                },
                                showAll = {
                                    calendarViewModel.filterPreference.value =
                                        calendarViewModel.filterPreference.value.run {
                                            transformToCalendarDetailFilterForAll()
                                        }
                                    animateToPage(0)
                                },
                                filterIsOpen = calendarViewModel.filterPreference.value.isNotFiltered(),
                                watchListUiState = watchListUiState,
                                onLogin = {
                                    navigator.gotoSignIn()
                                    navigator.setResult(
                                        keySource = RESULT_KEY_FOR_CALENDAR,
                                        source = it.event ?: "Calendar Detail"
                                    )
                                }
                            )
                        } else {
                            PullRefreshEmpty(isRefreshing = isRefreshing, modifier = Modifier.fillMaxSize())
                        }
                    }
                }
            }

            // Drawn last in the Box so it sits over the content. It shares the "progress" test tag
            // with the full-screen spinner.
            PullRefreshIndicator(
                refreshing = isRefreshing.value,
                state = pullRefreshState,
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .testTag("progress")
            )
        }
    }
}

/**
 * Returns whether a calendar entry matches the search text, checking in order: event name contains
 * the text, country contains the text, the text as a key in shortCodesCountry, then the text as a
 * key in countryISO3ToISO2, with that result looked up again in shortCodesCountry. The first check
 * that succeeds returns true.
 */
fun filterCalendar(searchText: String?, calendar: Calendar): Boolean {
    when {
        calendar.toString() == null.toString() -> return false
        // Null, empty or whitespace-only search text matches every entry.
        searchText.isNullOrBlank() -> return true
        else -> {
            // Name and country matching is a case-insensitive substring test on the trimmed text.
            val filter = searchText.trim().lowercase()
            if (calendar.event?.lowercase()?.contains(filter) == true) {
                return true
            }
            if (calendar.country?.lowercase()?.contains(filter) == true) {
                return true
            }
            // Code lookups use the trimmed, upper-cased text as the map key.
            val filterShortCode = searchText.uppercase().trim()
            val shortCode = CountryISO.shortCodesCountry[filterShortCode]
            if (shortCode != null) {
                // Underscores in the mapped value become spaces before it is tested as a substring
                // of the lower-cased country; a missing country is tested as "".
                if ((calendar.country?.lowercase() ?: "").contains(
                        shortCode.replace(
                            "_",
                            " "
                        )
                    )
                ) {
                    return true
                }
            }
            // Two-step lookup: the text maps to a code through countryISO3ToISO2, then that code
            // maps through shortCodesCountry. A miss at either step returns false.
            val iso2Code = CountryISO.countryISO3ToISO2[filterShortCode] ?: return false
            val iso2ShortCode = CountryISO.shortCodesCountry[iso2Code] ?: return false
            return (calendar.country?.lowercase() ?: "").contains(
                iso2ShortCode.replace(
                    "_",
                    " "
                )
            )
        }
    }
}

/**
 * Draws one event row. From left to right: an optional time and importance-star column, a flag
 * with a country label, the event name with tag chips and event rows, then the reference and an
 * optional alert icon. A checkbox is added in check mode. Clicks and long presses go to the given
 * callbacks.
 */
@OptIn(ExperimentalFoundationApi::class)
@ExperimentalMaterialApi
@Composable
fun CalendarItem(
    calendar: Calendar,
    timeZone:String,
    modifier: Modifier = Modifier,
    showTime:Boolean = true,
    showImportance:Boolean = true,
    showAlert:Boolean = false,
    dimPast:Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    minImportance:Int = 1,
    isChecked: Boolean = false,
    isInCheckMode:Boolean = false,
    onLongClick: (() -> Unit)? = null,
    onClick: (() -> Unit),
) {
    val context = LocalContext.current
    val resources = context.resources

    // The event date is parsed into the given time zone and cached per calendar and zone, so the
    // time and the past check follow the account's zone.
    val date = remember(calendar, timeZone) { derivedStateOf { calendar.date?.parseDateTime(to = timeZone) } }
    // Formatted as 24-hour hours and minutes.
    val time = remember(date.value) { derivedStateOf { date.value?.format("HH:mm") } }

    // Compared with the current time only when the date changes, not as the clock advances, so a
    // row stays undimmed until it recomposes with a new date.
    val isPast = remember(date.value) { derivedStateOf { date.value?.before(Date()) ?: false } }
    // When dimPast is set, past events get a half-transparent card background.
    val cardColor =
        if (isPast.value && dimPast) AppTheme.colors.cardBackground.copy(alpha = 0.5f) else AppTheme.colors.cardBackground

    Row(
        modifier = modifier
            .combinedClickable(
                onLongClick = onLongClick,
                onClick = onClick
            )
            .background(cardColor)
            .padding(
                horizontal = Dimens.paddingDefault,
                vertical = Dimens.paddingMicro
            )
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(Dimens.paddingDefault),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (showTime || showImportance) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                if (showTime) {
                    Text(
                        text = if (calendar.dateSpan == "1") "--:--" else time.value ?: "--:--",
                        modifier = Modifier.width(32.dp),
                        color = if (AppTheme.colors.isDark) Color(0xFFDDDCDC) else AppTheme.colors.colorOnPrimary,
                        style = AppTheme
                            .typography
                            .caption
                            .copy(textAlign = TextAlign.Center)
                    )
                }
                // With the time shown, stars appear only above the threshold: if minImportance is
                // 1, importance 1 shows none and importance 3 shows three. With the time hidden,
                // stars always show, in a 32dp row matching the time column's width.
                if (showImportance && (!showTime || (calendar.importance ?: 0) > minImportance)) {
                    Row(
                        modifier = if (showTime) Modifier else Modifier.width(32.dp),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // One star per importance level; a missing importance draws none.
                        repeat((calendar.importance ?: 0)) {
                            val start = painterResource(R.drawable.ic_round_star_24)
                            Icon(
                                painter = start,
                                contentDescription = "start",
                                modifier = Modifier.size(10.dp),
                                tint = if (AppTheme.colors.isDark) Color(0xFFDDDCDC) else AppTheme.colors.colorOnPrimary
                            )
                        }
                    }
                }
            }
        }

        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            val shortCode = CountryISO.getCountryShortCode(calendar.country ?: "")
            val localFlagRes = if (shortCode == null) {
                null
            } else {
                // Looks up a drawable named after the lower-cased short code. getIdentifier
                // returns 0 when no such resource exists, so 0 falls back to no_flag. The result
                // is cached per short code.
                remember(shortCode) {
                    var flagRes = R.drawable.no_flag
                    try {
                        flagRes = resources
                            .getIdentifier(
                                shortCode.lowercase(),
                                "drawable",
                                context.packageName
                            )
                            .takeIf { it != 0 } ?: R.drawable.no_flag
                    } catch (e: Throwable) {
                        // keep the default flag
                    }
                    flagRes
                }
            }
            // Without a short code, the flag comes from EVENT_FLAG_MAP keyed by the upper-cased
            // country, or no_flag.
            val flagRes = localFlagRes ?: run {
                val eventFlag = EVENT_FLAG_MAP[calendar.country?.uppercase() ?: ""]
                Timber.d("WEIRD: $eventFlag >> $calendar")
                eventFlag ?: R.drawable.no_flag
            }
            Image(
                painter = painterResource(flagRes),
                contentDescription = calendar.country ?: "country",
                modifier = Modifier.size(34.dp)
            )
            // Label fallbacks: the short code if there is one; otherwise initials for a multi-word
            // country such as "Abc Def"; otherwise the first three letters upper-cased, so
            // "abcdef" shows "ABC". A missing country shows "".
            val countryString =
                CountryISO.getCountryShortCode(calendar.country ?: "") ?: if ((calendar.country
                        ?: "").contains(" ")
                ) calendar.country?.toInitials() ?: "--"
                else (calendar.country ?: "").take(3).uppercase()

            Text(
                text = countryString,
                style = AppTheme.typography.caption
            )
        }

        Row(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.spacedBy(Dimens.paddingNano),
            verticalAlignment = Alignment.Top,
        ) {
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(Dimens.paddingNano),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = calendar.event ?: "",
                    color = if (AppTheme.colors.isDark) Color.White else AppTheme.colors.textHint,
                    style = AppTheme.typography.h3,
                    maxLines = maxLines,
                )
                FlowRow(
                    mainAxisSpacing = Dimens.paddingMicro,
                    crossAxisAlignment = FlowCrossAxisAlignment.Center,
                    crossAxisSpacing = Dimens.paddingNano
                ) {
                    // A single-line row keeps only the first word of the unit; substringBefore
                    // returns the whole text when there is no space.
                    calendar.unit?.takeIf { it.isNotEmpty() }?.let { txt ->
                        val primaryText =
                            if (maxLines == 1) txt.substringBefore(" ") else txt
                        TagItemSubtitle(
                            modifier = Modifier.wrapContentWidth(),
                            text = primaryText,
                            style = AppTheme.typography.captionSmall.copy(
                                fontWeight = FontWeight.SemiBold
                            )
                        )
                    }
                    calendar.ticker?.takeIf { it.isNotEmpty() }?.let { txt ->
                        TagItemSubtitle(
                            modifier = Modifier.wrapContentWidth(),
                            text = txt,
                            style = AppTheme.typography.captionSmall.copy(
                                fontWeight = FontWeight.SemiBold
                            )
                        )
                    }

                    calendar.dateSpan?.takeIf { it.isNotEmpty() }?.let { txt ->
                        val displayText = txt
                            .replace("M/M", "MoM")
                            .replace("Y/Y", "YoY")

                        TagItemPrimary(
                            modifier = Modifier.wrapContentWidth(),
                            text = displayText,
                            style = AppTheme.typography.captionSmall
                        )

                    }

                    calendar.type?.takeIf { it.isNotEmpty() }?.let { txt ->
                        val primaryText =
                            if (maxLines == 1) txt.substringBefore(" ") else txt
                        TagItemPrimary(
                            modifier = Modifier.wrapContentWidth(),
                            text = primaryText,
                            style = AppTheme.typography.captionSmall
                        )
                    }

                    // The chip color follows the sign. Text that starts with "-" after trimming
                    // uses the error color, and anything else, including "+" or no sign, uses the
                    // fixed color.
                    calendar.graph_value?.takeIf { it.isNotEmpty() }?.let { txt ->
                        val upColor = Color(0xFF82B457)
                        val downColor = AppTheme.colors.errorColor

                        val primaryText =
                            if (maxLines == 1) txt.substringBefore(" ") else txt
                        TagItemWarning(
                            modifier = Modifier.wrapContentWidth(),
                            text = primaryText,
                            style = AppTheme.typography.captionSmall.copy(color = Color.White),
                            containerColor = if (txt.trim().startsWith("-")) {
                                downColor
                            } else {
                                upColor
                            }
                        )

                    }

                    // Same sign rule and single-line shortening as the value chip above.
                    calendar.graph_value_percentage?.takeIf { it.isNotEmpty() }?.let { txt ->
                        val upColor = Color(0xFF82B457)
                        val downColor = AppTheme.colors.errorColor
                        val primaryText =
                            if (maxLines == 1) txt.substringBefore(" ") else txt
                        TagItemWarning(
                            modifier = Modifier.wrapContentWidth(),
                            text = primaryText,
                            style = AppTheme.typography.captionSmall.copy(color = Color.White),
                            containerColor = if (txt.trim().startsWith("-")) {
                                downColor
                            } else {
                                upColor
                            }
                        )
                    }
                }
                FlowRow(
                    mainAxisSpacing = Dimens.paddingMicro,
                    crossAxisAlignment = FlowCrossAxisAlignment.Center
                ) {
                    // CalendarEventRows returns a composable lambda, which is invoked at once
                    // inside this FlowRow.
                    CalendarEventRows(calendar, maxLines)()
                }
            }

            Column(
                verticalArrangement = Arrangement.spacedBy(Dimens.paddingMicro),
                horizontalAlignment = Alignment.End
            ) {
                // The reference is shown only when it has non-blank text.
                if (!calendar.reference.isNullOrBlank()) {
                    Text(
                        modifier = Modifier.padding(top = 2.dp),
                        text = calendar.reference ?: "",
                        color = AppTheme.colors.textHint,
                        style = AppTheme.typography.caption
                    )
                }
                if (showAlert) {
                    Icon(
                        painter = painterResource(id = R.drawable.icon_alert_filled),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(top = 2.dp)
                            .size(14.dp),
                        tint = AppTheme.colors.textHint
                    )
                }
            }

        }

        // Drawn only in check mode. No change handler is passed, so the checkbox only reflects
        // isChecked, and selection comes from the row's click callbacks.
        if(isInCheckMode) {
            TECheckBox(
                checked = isChecked,
                onCheckedChange = null
            )
        }
    }
}
