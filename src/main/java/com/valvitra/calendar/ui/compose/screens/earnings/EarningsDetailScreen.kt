/*
 * Shows the details of the selected earnings item. In portrait it lists the name, country flag,
 * figures, market stats, past results, a chart, a link and an ad. Any other orientation shows only
 * a market chart frame for the symbol. The selected earning comes from EarningsViewModel, and a
 * local market state is cleared and fetched again whenever that earning changes. Toolbar content
 * is refreshed when the user, the watchlist data or the watchlist action state changes, and a
 * watchlist action error opens a dialog.
 */
package com.valvitra.calendar.ui.compose.screens.earnings

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material.Text
import com.valvitra.calendar.network.Earnings
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import com.valvitra.calendar.R
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.network.Market
import com.valvitra.calendar.shared.analytics.events.AnalyticsEventTypeView
import com.valvitra.calendar.shared.analytics.events.AnalyticsPageView
import com.valvitra.calendar.ui.compose.components.TEMessageDialog
import com.valvitra.calendar.ui.compose.components.TETopAppBar
import com.valvitra.calendar.ui.compose.screens.market.MarketChart
import com.valvitra.calendar.ui.compose.screens.news.AdmobAdView
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.ui.compose.utils.rememberWindowInfo
import com.valvitra.calendar.ui.viewmodel.AccountsViewModel
import com.valvitra.calendar.ui.viewmodel.AlertsViewModel
import com.valvitra.calendar.ui.viewmodel.EarningsViewModel
import com.valvitra.calendar.ui.viewmodel.SSOViewModel
import com.valvitra.calendar.model.rememberToolbarState

@Composable
fun EarningsDetailScreen(
    navigator: Navigator,
    earningsViewModel: EarningsViewModel,
    accountsViewModel: AccountsViewModel,
    alertsViewModel: AlertsViewModel,
    ssoViewModel: SSOViewModel,
) {
    val toolbarState = rememberToolbarState()
    val context = LocalContext.current
    val windowInfo = rememberWindowInfo()

    // The user value is read only as a key for the toolbar effect below, so a change of account
    // reruns that effect.
    val user by accountsViewModel.user
    val marketsWatchListData = ssoViewModel.marketsWatchListData
    val watchListActionUiState by ssoViewModel.watchListActionUiState
    // The state holder is captured once by remember; reading it through the delegate still tracks
    // later changes to its value. The items below take the state holders themselves.
    val earningState = remember { earningsViewModel.selectedEarningsItem }
    val earning by earningState
    // Holds the market for the current symbol: null until the fetchMarket callback stores one. The
    // holder itself goes to MarketStatsItem, so that item can read the later value.
    val earningsMarketState = remember { mutableStateOf<Market?>(null) }
    var earningsMarket by earningsMarketState

    Scaffold(topBar = {
        TETopAppBar(
            title = { ToolbarTitleContent(toolbarState) },
            onNavigateUp = if (toolbarState.showBackButton) {
                { navigator.back() }
            } else {
                // When the toolbar hides its back button, no up action is passed to the app bar.
                null
            },
            actionsLeft = { LeftActionsContent(toolbarState) },
            actionsRight = { RightActionsContent(toolbarState) },
            backgroundColor = Color.Black
        )
    },
        content = { padding ->
            when (windowInfo.orientation) {

                // Only portrait gets the full list; landscape and any other orientation value fall
                // through to the chart-only branch.
                Configuration.ORIENTATION_PORTRAIT -> {
                    LazyColumn(
                        modifier = Modifier
                            .background(AppTheme.colors.uiBackgroundTint)
                            .padding(horizontal = Dimens.paddingMicro)
                            .fillMaxSize(),
                        verticalArrangement = Arrangement.spacedBy(Dimens.paddingMicro)
                    ) {
                        item {
                            EarningsNameItem(earningState)(this)
                        }

                        // overview
                        item {
                            CountryFlagItem(earningState, context)(this)
                        }

                        // statistics
                        item { EarningsStatistics(earning) }

                        // market data of the symbol
                        item { MarketStatsItem(earningsMarketState)(this) }

                        // past results of the symbol
                        item { EarningsPastResults(earningsViewModel.selectedEarningsSnapshotsUiState) }

                        // price chart
                        item(key = earning?.symbol) {
                            // The enclosing item is keyed by the symbol, so a different symbol
                            // gives the chart a new item identity and its remembered state starts
                            // fresh; with no earning the key is null.
                            with(EarningsDetailChartItem(context, windowInfo, earningState)) { Content() }
                        }

                        item {
                            with(EarningsDetailLinkItem(earningState)) { Content() }
                        }

                        item {
                            AdmobAdView()
                        }

                    }
                }
                else -> Box(
                    modifier = Modifier
                        .background(AppTheme.colors.uiBackgroundTint)
                ) {
                    // The symbol is placed in the query, e.g. symbol XYZ gives
                    // "?s=XYZ&chart=market&type=line"; with no earning loaded the interpolated
                    // text is "null".
                    MarketChart(
                        "https://markets.vendor.example/frame" + "?s=${earning?.symbol}" + "&chart=market" + "&type=" + "line"
                    )
                }
            }
        })

    // The dialog stays while hasError is true; dismissing calls resetWatchListAction. Without an
    // error text, the fallback says "remove" if the watchlist already contains the symbol and
    // "add" otherwise.
    if (watchListActionUiState.hasError) {
        TEMessageDialog(
            onDismissRequest = {
                ssoViewModel.resetWatchListAction()
            },
            painter = painterResource(id = R.drawable.ic_outline_info_24),
            message = watchListActionUiState.error
                ?: "Something happened!. We could not ${if (marketsWatchListData.contains(earning?.symbol)) "remove" else "add"} watchlist")
    }

    // Reruns whenever any of the three keys changes. The map passed to update is empty, because
    // the apply block adds no entries and only evaluates isBlank.
    LaunchedEffect(key1 = user, key2 = marketsWatchListData, key3 = watchListActionUiState) {
        with(toolbarState) {
            update("Earnings", true, null, mutableMapOf<Int, () -> Unit>().apply {
                (earning?.symbol ?: "").isBlank()
            })
        }
    }

// analytics
    LaunchedEffect(Unit) {
        // Keyed on Unit, so the page view is recorded once each time this screen enters
        // composition, not on every recomposition.
        AnalyticsEventTypeView.Page.recordPageView(AnalyticsPageView.MarketDetails)
    }

    LaunchedEffect(key1 = earning) {
        // The item view is recorded only for a loaded earning, with an id of "market." plus the
        // symbol and an empty name as fallback.
        if (earning != null) {
            AnalyticsEventTypeView.Item.recordItemView(
                "market.${earning?.symbol}", earning?.name ?: "", "Market"
            )
        }

        // The market of the previous earning is cleared first, so a market is fetched again
        // whenever earning changes.
        earningsMarket = null
        if (earningsMarket == null) {
            // An earning without a symbol starts no fetch, so the market stays null.
            earning?.symbol?.let { symbol ->
                earningsViewModel.fetchMarket(symbol = symbol) {
                    // Writing into the state recomposes readers such as MarketStatsItem.
                    earningsMarket = it
                }
            }
        }
    }
}

/**
 * The reported figures of the earning: earnings per share and revenue, each with its forecast and
 * previous value. Missing values show "...".
 */
@Composable
internal fun EarningsStatistics(earning: Earnings?) {
    Column(verticalArrangement = Arrangement.spacedBy(Dimens.paddingMicro)) {
        listOf(
            "EPS" to listOf(earning?.actual, earning?.forecast, earning?.previous),
            "Revenue" to listOf(earning?.revenue, earning?.revenueForecast, earning?.revenuePrevious)
        ).forEach { (title, values) ->
            Text(text = title, color = AppTheme.colors.textHint, style = AppTheme.typography.body1)
            Row(horizontalArrangement = Arrangement.spacedBy(Dimens.paddingMedium)) {
                // zip pairs each label with the value at the same position. Both lists have three
                // entries, so each row gets three columns in the order actual, forecast, previous.
                listOf("Actual", "Forecast", "Previous").zip(values).forEach { (label, value) ->
                    Column(verticalArrangement = Arrangement.spacedBy(Dimens.paddingNano)) {
                        Text(text = label, color = AppTheme.colors.textHint, style = AppTheme.typography.body2)
                        Text(text = value ?: "...", style = AppTheme.typography.h3)
                    }
                }
            }
        }
    }
}
