/*
 * Builds a markets screen with a black toolbar over swipe-to-refresh tabbed content, one pager
 * page per MarketType entry, where page i always means marketTypes[i]. MarketScreen reads state
 * from three view models, hands it to MarketScreenTabContent, and uses LaunchedEffects to rebuild
 * the watchlist group, scroll the tab row, mirror loading into the refresh indicator and refresh
 * the toolbar icons. MarketList picks one of loading, error, sign-in, empty or data views for a
 * page. MarketListItems flattens groups into header and symbol rows for a RecyclerView adapter.
 * Its scroll listener writes the visible group into activeGroupIndex, which ScrollingStickyHeader
 * reads to keep the matching title centred, and MarketItem draws one market row.
 */
package com.valvitra.calendar.ui.compose.screens.market

import androidx.compose.foundation.background
import androidx.compose.foundation.clipScrollableContainer
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import com.valvitra.calendar.R
import com.valvitra.calendar.model.rememberToolbarState
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.network.ItemToWatch
import com.valvitra.calendar.network.Market
import com.valvitra.calendar.shared.UiState
import com.valvitra.calendar.ui.compose.components.ComposeRecyclerView
import com.valvitra.calendar.ui.compose.components.InfiniteLoadOverlay
import com.valvitra.calendar.ui.compose.components.RecyclerViewController
import com.valvitra.calendar.ui.compose.components.RecyclerViewScope
import com.valvitra.calendar.ui.compose.components.TECheckBox
import com.valvitra.calendar.ui.compose.components.TESwipeRefresh
import com.valvitra.calendar.ui.compose.components.TETopAppBar
import com.valvitra.calendar.ui.compose.screens.market.compose_recycler_view.Item
import com.valvitra.calendar.ui.compose.screens.market.compose_recycler_view.MarketAdapter
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.ui.compose.utils.TEScrollListener
import com.valvitra.calendar.ui.compose.utils.rememberWindowInfo
import com.valvitra.calendar.ui.viewmodel.AccountsViewModel
import com.valvitra.calendar.ui.viewmodel.MarketsViewModel
import com.valvitra.calendar.ui.viewmodel.SSOViewModel
import com.valvitra.calendar.utils.MarketType
import com.valvitra.calendar.utils.WatchListType
import com.valvitra.calendar.utils.extensions.capitalizeFirstCase
import com.valvitra.calendar.utils.extensions.parseDateTime
import com.valvitra.calendar.utils.extensions.format
import com.valvitra.calendar.utils.extensions.toAppDecimalNotationString
import com.valvitra.calendar.utils.extensions.toDecimalNotationString
import com.valvitra.calendar.utils.extensions.update
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Screen entry point. It keeps no state of its own beyond remembered scroll, pager and refresh
 * states, so everything shown comes from the view models and the toolbar state that its effects
 * update.
 */
@Composable
fun MarketScreen(
    navigator: Navigator,
    marketViewModel: MarketsViewModel,
    accountsViewModel: AccountsViewModel,
    ssoViewModel: SSOViewModel,
    toggleDrawer: (Boolean) -> Unit,
    initialMarketType: MarketType
) {
    val info = rememberWindowInfo()
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val toolbarState = rememberToolbarState()
    // Width of one tab in pixels, used only to offset the tab row scroll when the page changes.
    val tabWidth = with(LocalDensity.current) { 110.dp.toPx() }
    val screenWidth = with(LocalDensity.current) { info.screenWidth.toPx() }

    // Read through a delegate so the watchlist effect below restarts whenever this UI state value
    // changes.
    val watchListUiState by ssoViewModel.watchListUiState
    val marketsWatchListData = ssoViewModel.marketsWatchListData

    val marketTypes = MarketType.entries

    val sortOrder = marketViewModel.sortOrder
    val marketUiState = marketViewModel.marketUiState
    val allMarketData = marketViewModel.allMarketData
    val groupedMarketData = marketViewModel.groupedMarketData

    val tabState = rememberLazyListState()
    val marketsScrollState = rememberLazyListState()
    val swipeRefreshState = rememberSwipeRefreshState(false)

    // The initial page comes from the position of initialMarketType in MarketType.entries, and the
    // page count always equals the number of entries.
    val pagerState = rememberPagerState(
        initialPage = marketTypes.indexOf(initialMarketType),
        pageCount = { marketTypes.size }
    )

    val checkEnabled = marketViewModel.checkEnabled
    val checkedItem = marketViewModel.checkedItem

    // Launches in the composition's scope, so callers such as toolbar icon clicks can start the
    // page animation without being suspend functions themselves.
    val animateToPage: (Int) -> Job = { page ->
        coroutineScope.launch {
            pagerState.animateScrollToPage(page)
        }
    }

    Scaffold(
        // ======= Toolbar
        topBar = {
            TETopAppBar(
                {
                    Text(toolbarState.title)
                },
                onNavigateUp = if (toolbarState.showBackButton) {
                    {
                        navigator.back()
                    }
                } else null,
                actionsLeft = {
                    toolbarState.actionsLeft.forEach { (icon, onClick) ->
                        IconButton(onClick = onClick) {
                            Icon(painterResource(id = icon), contentDescription = null)
                        }
                    }
                },
                actionsRight = {
                    toolbarState.actionsRight.forEach { (icon, onClick) ->
                        IconButton(onClick = onClick) {
                            Icon(painterResource(id = icon), contentDescription = null)
                        }
                    }
                },
                backgroundColor = Color.Black
            )
        }, content = {
            TESwipeRefresh(
                state = swipeRefreshState,
                onRefresh = {
                    if (pagerState.pageCount != 0) {
                        if (marketTypes[pagerState.currentPage] == MarketType.WATCHLIST) {
                            ssoViewModel.fetchWatchList(listOf(WatchListType.MARKETS))
                        } else {
                            marketViewModel.reload(
                                marketTypes[pagerState.currentPage],
                                true
                            )
                        }
                    }
                }
            ) {
                // ======= Tabs
                if (marketTypes.isNotEmpty()) {
                    // MarketScreenTabContent returns something callable, and it is invoked at once
                    // with ().
                    marketUiState.let { data ->
                        MarketScreenTabContent(
                            tabState,
                            marketTypes,
                            pagerState,
                            animateToPage,
                            data,
                            marketsWatchListData,
                            groupedMarketData,
                            navigator,
                            ssoViewModel,
                            marketViewModel,
                            accountsViewModel,
                            sortOrder,
                            ssoViewModel.watchListUiState
                        )()
                    }
                }
            }
        })


    // Rebuilds the WATCHLIST group once the watch list stops loading. Because the key is the map's
    // size, edits that keep the size do not rerun it. Symbols are sorted, any unknown to
    // allMarketData are added, and existing entries are kept. Example: {B: m1, A: m2}, where A's
    // group is "Index" and B's group is null, gives {"Index": [A], "Other": [B]}.
    LaunchedEffect(
        watchListUiState,
        marketsWatchListData.size
    ) {
        Timber.d("watchListUiState: ${watchListUiState.isLoading}")
        Timber.d("marketWatchListData ${marketsWatchListData.values.size}")
        if (!watchListUiState.isLoading) {
            groupedMarketData[MarketType.WATCHLIST] = marketsWatchListData.toList()
                .sortedBy { (symbol, _) -> symbol }
                .map { (symbol, data) ->
                    if (!allMarketData.containsKey(symbol))
                        allMarketData[symbol] = data
                    symbol
                }.groupBy(keySelector = { symbol ->
                    allMarketData[symbol]?.group ?: "Other"
                })
        }

    }

    // Each page change restarts this effect: it clears multi-select, then snapshotFlow emits the
    // current page and scrolls the tab row. Example: with a 1080 px screen and 330 px tabs, the
    // offset is 540 + 165 = 705 when the page is at or after the first visible tab, and 540 − 165
    // = 375 when it is before it.
    LaunchedEffect(pagerState.currentPage) {
        marketViewModel.resetMultiSelect()
        snapshotFlow { pagerState.currentPage }
            .collect { page ->
                Timber.d("CurrentPage: $page")
                val tabWidthPx = if (page >= tabState.firstVisibleItemIndex) {
                    tabWidth
                } else {
                    -tabWidth
                }
                val offset = (screenWidth / 2 + tabWidthPx / 2).toInt()
                tabState.animateScrollToItem(page, -offset)
            }
    }

    LaunchedEffect(pagerState, marketUiState) {
        // takeIf is evaluated once when the effect starts. With no pages nothing is collected, and
        // a type with no UI state counts as not loading. The flow reads the state too, so the
        // indicator follows the current page's loading as it ends.
        snapshotFlow { marketUiState[marketTypes[pagerState.currentPage]]?.isLoading ?: false }
            .takeIf { pagerState.pageCount != 0 }
            ?.collect { isLoading ->
                swipeRefreshState.isRefreshing = isLoading
            }
    }

    // Rebuilt whenever the page, multi-select mode or checked item changes, so the toolbar icons
    // always match the current selection state.
    LaunchedEffect(
        pagerState.currentPage,
        checkEnabled.value,
        checkedItem.value
    ) {
        val title = context.getString(R.string.markets)

        // The left side holds a single hamburger icon that opens the drawer.
        val leftIcons = mapOf(
            Pair(R.drawable.icon_hamburger_menu) {
                toggleDrawer(true)
            }
        )

        val icons = mutableMapOf<Int, () -> Unit>()

        // On the watchlist page, the trash icon enters multi-select mode only when selection is
        // off and nothing is checked. Otherwise a close icon resets the selection.
        if (marketTypes[pagerState.currentPage] == MarketType.WATCHLIST) {
            if (!checkEnabled.value && checkedItem.value.isBlank()) {
                icons[R.drawable.icon_trash] = {
                    marketViewModel.startMultiSelect()
                }
            } else {
                icons[R.drawable.ic_baseline_close_24] = {
                    marketViewModel.resetMultiSelect()
                }
            }
        }

        // The watchlist icon is added last and always jumps to the final page. Because
        // mutableMapOf keeps insertion order, it sits after the trash or close icon.
        icons[R.drawable.icon_watchlist_outline] = {
            animateToPage(marketTypes.size - 1)
        }

        toolbarState.update(
            title,
            false,
            leftIcons,
            icons
        )
    }

    // Keyed on Unit, so the daily update is requested once each time the screen enters
    // composition.
    LaunchedEffect(Unit) {
        marketViewModel.dailyUpdate()
    }


}

/**
 * Chooses one view per page, and the order of the checks decides which wins. Non-watchlist pages
 * check loading, then error. The watchlist page checks for a blank email (sign-in prompt), then
 * error, then loading. Example: a signed-out user whose watch list is still loading sees the
 * sign-in prompt, not the spinner.
 */
@Composable
internal fun MarketList(
    modifier: Modifier,
    navigator: Navigator,
    ssoViewModel: SSOViewModel,
    marketViewModel: MarketsViewModel,
    accountsViewModel: AccountsViewModel,
    sortOrder: List<String>,
    marketData: List<Pair<String, List<String>>>,
    marketType: MarketType,
    uiState: UiState<Int>,
    watchListUiState: UiState<List<ItemToWatch>>
) {
    // The remembered object is read through a delegate, so accountsViewModel.user must be a State,
    // and this composable recomposes when the user changes.
    val user by remember {
        accountsViewModel.user
    }
    if (marketType != MarketType.WATCHLIST && uiState.isLoading) {
        InfiniteLoadOverlay()
    } else if (marketType != MarketType.WATCHLIST && uiState.hasError) {
        Box(
            modifier,
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                Modifier.align(Alignment.Center),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                val errorMessage = uiState.error
                // A null or blank error falls back to a generic message.
                Text(
                    if (errorMessage.isNullOrBlank()) "Unable to fetch markets" else errorMessage,
                    Modifier.padding(Dimens.paddingDefault),
                    style = AppTheme.typography.body1.copy(textAlign = TextAlign.Center)
                )
                // Retry goes through loadData, not the per-type reload used by swipe-to-refresh.
                Button(
                    onClick = { marketViewModel.loadData() }, colors = ButtonDefaults.buttonColors(
                        backgroundColor = Color.Blue
                    )
                ) {
                    Text("Reload")
                }
            }
        }
    } else if (marketType == MarketType.WATCHLIST && user.email.isBlank()) {
        Box(
            modifier,
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                Modifier.align(Alignment.Center),
                verticalArrangement = Arrangement.spacedBy(Dimens.paddingMicro),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    "Sign in to\nCreate Market Alerts\nAdd Market Events to your Watchlist\nSync your Alerts and Watchlist across devices",
                    Modifier.padding(Dimens.paddingDefault),
                    color = AppTheme.colors.textHint,
                    style = AppTheme.typography.caption.copy(textAlign = TextAlign.Center)
                )
                Button(
                    onClick = { navigator.gotoSignInScreen() }, colors = ButtonDefaults.buttonColors(
                        backgroundColor = Color.Blue
                    )
                ) {
                    Text(
                        "Sign in",
                    )
                }
            }

        }

    } else if (marketType == MarketType.WATCHLIST && watchListUiState.hasError) {
        Column(
            modifier,
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                "Something went wrong. We could not fetch your watch list at this time..",
                Modifier.padding(Dimens.paddingDefault),
                style = AppTheme.typography.body1.copy(textAlign = TextAlign.Center)
            )
            Button(
                onClick = { ssoViewModel.loadWatchListData() }, colors = ButtonDefaults.buttonColors(
                    backgroundColor = Color.Blue
                )
            ) {
                Text(
                    "Reload",
                )
            }

        }
    } else if (marketType == MarketType.WATCHLIST && watchListUiState.isLoading) {
        InfiniteLoadOverlay()
    } else {
        if (marketData.isEmpty()) {
            // verticalScroll gives the empty state scrollable content, so the surrounding swipe
            // refresh still has something to pull.
            Column(
                modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_round_web_asset_off_24),
                    contentDescription = null,
                    modifier = Modifier.size(100.dp),
                    tint = AppTheme.colors.textHint
                )
                Text(
                    "Looks like there is no data on ${marketType.name.capitalizeFirstCase()} at this time...",
                    Modifier.padding(Dimens.paddingMedium),
                    style = AppTheme.typography.body1.copy(textAlign = TextAlign.Center)
                )
            }
        } else {
            // Groups are ordered by the position of their title in sortOrder. Titles not in
            // sortOrder get −1 and come first, and sortedBy is stable. Example: sortOrder [Index,
            // Bond] with data [Bond, Other, Index] gives [Other, Index, Bond]. The key is only
            // marketData, so a change to sortOrder alone does not re-sort.
            val sortedData = remember(marketData) {
                marketData.sortedBy { sortOrder.indexOf(it.first) }
            }
            MarketListItems(modifier, navigator, marketViewModel, ssoViewModel, marketType, sortedData)
        }
    }
}

/**
 * Shows the rows of one market type in a RecyclerView, with an optional sticky row of section
 * titles. The two are linked through activeGroupIndex and the shared controller.
 */
@Composable
private fun MarketListItems(
    modifier: Modifier,
    navigator: Navigator,
    marketViewModel: MarketsViewModel,
    ssoViewModel: SSOViewModel,
    marketType: MarketType,
    marketData: List<Pair<String, List<String>>>,
) {

    // Kept for the composable's lifetime, so the restore scroll, the attach call and header clicks
    // all use the same controller.
    val controller =
        remember { RecyclerViewController() }

    // Flattens the groups into header rows followed by their symbol rows
    val consolidatedList = remember(marketType, marketData) {
        // pos counts every row, headers included, so it always equals the item's index in list.
        // Example: [(A, [x, y]), (B, [z])] gives A at row 0, x at 1, y at 2, B at 3 and z at 4.
        val list = mutableListOf<Item>()
        var pos = 0
        marketData.forEachIndexed { index, (title, symbols) ->
            list.add(Item.Header(index, pos, title))
            pos++
            symbols.forEach {
                list.add(Item.Element(index, pos, it))
                pos++
            }
        }
        list
    }

    // Keeps one title and row pair per header in group order. The i-th entry is the row that the
    // restore scroll and header clicks use for group i.
    val sectionIndexMap = remember(consolidatedList) {
        consolidatedList
            .filterIsInstance<Item.Header>()
            .map { it.title to it.rowIndex }
            .distinct()
            .also { Timber.d("sectionIndexMap: $it") }
    }

    // A new adapter is built when the type or rows change. On click, the market is stored as the
    // selected item before navigating, and a market with a null name is stored but does not
    // navigate.
    val marketAdapter = remember(marketType, consolidatedList) {
        MarketAdapter(
            consolidatedList,
            marketViewModel,
            ssoViewModel,
            marketType
        ) { market ->
            marketViewModel.selectedMarketItem.update {
                market
            }
            market.name?.let { navigator.gotoMarketDetailScreen(it) }
        }
    }

    // The scroll listener is remembered only once, so it reads the latest list and adapter through
    // these updated states.
    val currentList by rememberUpdatedState(consolidatedList)
    val currentAdapter by rememberUpdatedState(marketAdapter)

    val scrollListener = remember {
        object : TEScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The flag is set by sticky header clicks, so a scroll started by the code does
                // not overwrite the active group on each frame.
                if (isScrollingProgrammatically) return

                try {
                    val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
                    // The active group is updated only when no smooth scroll is running. An empty
                    // list yields −1 from findFirstVisibleItemPosition, which makes the lookup
                    // throw, and the catch below absorbs it.
                    if (layoutManager?.isSmoothScrolling == false) {
                        val index = layoutManager.findFirstVisibleItemPosition()
                        marketViewModel.activeGroupIndex[marketType] = currentList[index].section
                    }
                    super.onScrolled(recyclerView, dx, dy)
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                }
            }

            /**
             * Any non-idle scroll state, dragging or settling, tells the adapter not to flash
             * rows.
             */
            override fun onScrollStateChangedAction(recyclerView: RecyclerView, newState: Int) {
                currentAdapter.setNoFlash(
                    newState != RecyclerView.SCROLL_STATE_IDLE
                )
            }
        }
    }

    // Clipping keeps the RecyclerView and the sticky header overlay from drawing outside this box.
    Box(
        modifier.clipToBounds().clipScrollableContainer(Orientation.Vertical),
        contentAlignment = Alignment.TopStart
    ) {
        ComposeRecyclerView(
            marketAdapter = marketAdapter,
            modifier = Modifier.align(Alignment.BottomCenter).fillMaxSize(),
            content = remember<RecyclerViewScope.() -> Unit>(controller) {
                {
                    attachController(controller)
                    addScrollListener(scrollListener)
                }
            }
        )

        // The sticky header appears for every type except CRYPTO and WATCHLIST.
        if (marketType !in listOf(MarketType.CRYPTO, MarketType.WATCHLIST)) {
            ScrollingStickyHeader(
                modifier = Modifier.align(Alignment.TopStart).fillMaxWidth().background(
                    if (AppTheme.colors.isDark) AppTheme.colors.uiBackgroundPrimary else Color(0xFFF2F2F7)
                ),
                type = marketType,
                model = marketViewModel,
                list = sectionIndexMap,
                onItemClick = remember(controller) {
                    { index ->
                        Timber.d("scrolling to $index")
                        // The flag is set before the smooth scroll starts, so onScrolled ignores
                        // the intermediate positions it passes through.
                        scrollListener.isScrollingProgrammatically = true
                        controller.smoothScrollUntilIsFirstVisible(index)
                    }
                }
            )
        }
    }

    // Starts the adapter's socket on entry and whenever the adapter is rebuilt. On exit or rebuild,
    // MarketListItemsDisposable stops it and clears the multi-selection.
    DisposableEffect(marketAdapter) {
        marketAdapter.startSocketIO()

        MarketListItemsDisposable(marketAdapter, marketViewModel)
    }

    // Runs once on entry to restore the saved group. A missing index means group 0, and an
    // out-of-range one means row 0. Example: saved index 2 with headers at rows 0, 4 and 9 scrolls
    // to row 9.
    LaunchedEffect(Unit) {
        val index = marketViewModel.activeGroupIndex[marketType]
        val position = sectionIndexMap.getOrNull(index ?: 0)?.second ?: 0
        controller.scrollToPosition(position)
    }
}

/**
 * Horizontal row of section titles that follows activeGroupIndex for this type. Clicks are passed
 * to onItemClick with the title's index.
 */
@Composable
private fun ScrollingStickyHeader(
    modifier: Modifier = Modifier,
    type: MarketType,
    model: MarketsViewModel,
    list: List<Pair<String, Int>>,
    onItemClick: (Int) -> Unit
) {
    val windowInfo = rememberWindowInfo()
    val lazyListState = rememberLazyListState()
    // Recreated when type changes. The state object itself is passed to each item so they can read
    // the active index.
    val activeGroupIndexState = remember(type) {
        derivedStateOf {
            model.activeGroupIndex[type] ?: 0
        }
    }
    val activeGroupIndex by activeGroupIndexState

    // Used as a per-character width: the title length times this, halved, shifts the scroll so the
    // title sits near the centre.
    val tabWidth = with(LocalDensity.current) { 9.dp.toPx() }

    val screenWidth = with(LocalDensity.current) { windowInfo.screenWidth.toPx() }

    LazyRow(
        modifier,
        lazyListState,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // ScrollingStickyHeaderItem returns a function that is invoked with the item scope and
        // this index.
        itemsIndexed(list) { index, _ ->
            ScrollingStickyHeaderItem(
                list,
                windowInfo,
                model,
                type,
                onItemClick,
                activeGroupIndexState
            )(this, index)
        }
    }

    LaunchedEffect(activeGroupIndex) {
        // Example: a 1080 px screen, 9 dp at 27 px and the title "Energy" give −540 + 81 = −459. A
        // missing title counts as 7 characters. Scroll failures are caught and printed.
        try {
            // Centre the active section title in the row
            lazyListState.animateScrollToItem(
                activeGroupIndex,
                (-screenWidth / 2).toInt() + (tabWidth * (list.getOrNull(activeGroupIndex)?.first?.length?.toFloat()
                    ?: 7f) / 2).toInt()
            )
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }
}


/**
 * One market row: name and secondary line, last price and time, daily changes, and a checkbox when
 * enabled.
 */
@Composable
fun MarketItem(
    market: Market,
    marketType: MarketType,
    bgColor: Color,
    timeZone: String,
    modifier: Modifier = Modifier,
    isMultiSelectMode: Boolean = false,
    enabled: Boolean = false,
    selected: Boolean = false,
    onSelected: (() -> Unit)? = null,
    onClick: () -> Unit
) {
    // The date is reparsed only when the market or time zone changes. The time text follows it,
    // showing "--:--" when there is no date or parsing gives null.
    val date by remember(market, timeZone) {
        derivedStateOf {
            market.date?.parseDateTime(to = timeZone)
        }
    }

    val time by remember(date) {
        derivedStateOf {
            date?.format("HH:mm") ?: "--:--"
        }
    }

    // A long click calls onSelected, and a null onSelected means no long-click action. The
    // clickable comes first in the chain, so it covers the padded background too.
    Row(
        modifier.combinedClickable(onLongClick = onSelected, onClick = onClick)
            .background(AppTheme.colors.cardBackground)
            .padding(Dimens.paddingDefault, Dimens.paddingMicro)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(Dimens.paddingMicro)
    ) {

        Column(
            Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                market.name ?: "--",
                style = AppTheme.typography.h3
            )
            // The secondary line is hidden in multi-select mode.
            if (!isMultiSelectMode) {
                // Crypto shows the symbol's text before the first ":" (the whole symbol if there
                // is none). Commodities show the unit, and everything else shows the country. A
                // null result becomes an empty string.
                val country =
                    when {
                        "crypto".equals(market.group, ignoreCase = true) || marketType == MarketType.CRYPTO -> market.symbol.split(
                            ":"
                        )[0]

                        "commodity".equals(
                            market.country,
                            ignoreCase = true
                        ) || marketType == MarketType.COMMODITIES -> market.unit
                        else -> market.country
                    } ?: ""

                Text(
                    country,
                    style = AppTheme.typography.caption
                )
            }
        }

        Column(
            verticalArrangement = Arrangement.spacedBy(Dimens.paddingNano),
            horizontalAlignment = Alignment.End,
        ) {
            Text(
                market.last?.toAppDecimalNotationString() ?: "--",
                modifier = Modifier.background(bgColor),
                style = AppTheme.typography.h4
            )
            Text(
                time,
                color = AppTheme.colors.textHint,
                style = AppTheme.typography.caption
            )
        }
        // The minimum width keeps the change column lined up across rows with short values.
        Column(
            modifier = Modifier.defaultMinSize(minWidth = 72.dp),
            verticalArrangement = Arrangement.spacedBy(Dimens.paddingNano),
            horizontalAlignment = Alignment.End,
        ) {
            // Colour comes from whether the value's string form contains "-". Example: −0.5 is
            // red, while 0 and a null value are green.
            Text(
                market.dailyPercentualChange?.let { "${it.toDecimalNotationString(2, true)}%" } ?: "--",
                color = if (market.dailyPercentualChange?.toString()
                        ?.contains("-") == true
                ) {
                    Color(0xFFF44336)
                } else {
                    Color(0xFF4CAF50)
                },
                style = AppTheme.typography.h4
            )

            Text(
                market.dailyChange?.toAppDecimalNotationString() ?: "--",
                color = if (market.dailyChange?.toString()?.contains("-") == true) {
                    Color(0xFFF44336)
                } else {
                    Color(0xFF4CAF50)
                },
                style = AppTheme.typography.caption
            )
        }


        // The checkbox is drawn only when enabled is true, and it shows selected.
        if (enabled) {
            TECheckBox(selected, null)
        }
    }
}
