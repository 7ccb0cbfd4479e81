/*
 * Builds the detail screen for the market selected in MarketsViewModel: a black top bar driven by
 * a shared toolbar state, then either a full-screen chart web view or a lazy list of detail rows.
 * A LaunchedEffect rebuilds the toolbar's right-hand actions (alert and watchlist icons) from the
 * user, the watchlist map and the watchlist action state. A message dialog appears while that
 * action state reports an error. Two more effects record analytics views. MarketChart wraps a web
 * view and keeps saveable loading and error flags that choose between a spinner and an error text
 * over it.
 */
package com.valvitra.calendar.ui.compose.screens.market

import android.content.res.Configuration
import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import com.valvitra.calendar.R
import com.valvitra.calendar.model.rememberToolbarState
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.shared.analytics.events.AnalyticsEventTypeView
import com.valvitra.calendar.shared.analytics.events.AnalyticsPageView
import com.valvitra.calendar.ui.compose.components.AndroidWebView
import com.valvitra.calendar.ui.compose.components.AppWebClient
import com.valvitra.calendar.ui.compose.components.InfiniteLoadOverlay
import com.valvitra.calendar.ui.compose.components.TEMessageDialog
import com.valvitra.calendar.ui.compose.components.TETopAppBar
import com.valvitra.calendar.ui.compose.screens.news.AdmobAdView
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.ui.compose.utils.rememberWindowInfo
import com.valvitra.calendar.ui.viewmodel.AccountsViewModel
import com.valvitra.calendar.ui.viewmodel.AlertsViewModel
import com.valvitra.calendar.ui.viewmodel.MarketsViewModel
import com.valvitra.calendar.ui.viewmodel.SSOViewModel
import com.valvitra.calendar.utils.extensions.update

@Composable
fun MarketDetailScreen(navigator: Navigator,
                       marketsViewModel: MarketsViewModel,
                       accountsViewModel: AccountsViewModel,
                       alertsViewModel: AlertsViewModel,
                       ssoViewModel: SSOViewModel) {
    val toolbarState = rememberToolbarState()
    val context = LocalContext.current
    val windowInfo = rememberWindowInfo()
    val user = accountsViewModel.user
    val marketsWatchListData = ssoViewModel.marketsWatchListData
    val watchListActionUiState = ssoViewModel.watchListActionUiState

    // remember without keys keeps whatever selectedMarketItem returned on the first composition,
    // so reads of .value follow that object for the life of this screen.
    val marketState = remember {
        marketsViewModel.selectedMarketItem
    }

    Scaffold(
        topBar = {
            TETopAppBar(
                title = { with(ToolbarTitle(toolbarState)) { invoke() } },
                onNavigateUp = if (toolbarState.showBackButton) {
                    // remember(navigator) keeps one callback across recompositions; when the
                    // toolbar hides the back button, null is passed instead of a handler.
                    remember(navigator) { { navigator.back() } }
                } else {
                    null
                },
                actionsLeft = { with(ActionsLeft(toolbarState)) { invoke() } },
                actionsRight = { with(ActionsRight(toolbarState)) { invoke() } },
                backgroundColor = Color.Black
            )
        }
    ) {
        // The chart-only landscape layout is currently switched off
        val enableLandscapeChart = false

        // The chart-only layout needs both the flag and a non-portrait orientation; every other
        // case falls through to the list.
        if (enableLandscapeChart && windowInfo.orientation != Configuration.ORIENTATION_PORTRAIT) {
            Box(
                modifier = Modifier.background(AppTheme.colors.uiBackgroundTint)
            ) {
                // The selected symbol is interpolated into the s query parameter of the chart
                // frame URL.
                MarketChart(url = "https://charts.host.example/frame?s=${marketState.value?.symbol}&chart=market&type=line")
            }
        } else {
            val enableAdView = false

            LazyColumn(
                verticalArrangement = Arrangement.spacedBy(Dimens.paddingMicro),
                modifier = Modifier
                    .background(AppTheme.colors.uiBackgroundTint)
                    .padding(horizontal = Dimens.paddingMicro)
                    .fillMaxSize()
            ) {
                // The spacer row comes first so the market name does not touch the top bar.
                item {
                    PaddingView()
                }

                item {
                    with(MarketNameTitle(marketState)) { invoke() }
                }

                item {
                    // Each row helper is constructed with the market state and then invoked with
                    // this LazyItemScope as its argument.
                    MarketDetailRowItem(marketState)(this)
                }

                // Keying the chart row by symbol gives it a new identity when the symbol changes,
                // so its remembered state is not reused for another market; a null key falls back
                // to the list's positional default.
                item(key = marketState.value?.symbol) {
                    MarketDetailChartItem(context, windowInfo, marketState)(this)
                }

                item {
                    MarketDetailChangesItem(marketState)(this)
                }

                item {
                    MarketDetailLinkItem(marketState)(this)
                }

                if (enableAdView) {
                    item {
                        AdmobAdView()
                    }
                }
            }
        }
    }

    // The dialog stays up while hasError is true, and dismissing it calls resetWatchListAction.
    if (watchListActionUiState.value.hasError) {

        TEMessageDialog(
            onDismissRequest = remember(ssoViewModel) { { ssoViewModel.resetWatchListAction() } },
            painter = painterResource(id = R.drawable.ic_outline_info_24),
            message = (watchListActionUiState.value.error ?: "Something happened!. We could not " +
                    (if (marketsWatchListData.containsKey(marketState.value?.symbol)) "remove" else "add") + " watchlist")
        )
    }

    // The effect restarts when any of these three keys changes; marketState.value is not a key, so
    // a new selection alone does not rebuild the actions.
    LaunchedEffect(
        user.value,
        marketsWatchListData,
        watchListActionUiState.value
    ) {
        // Keys are drawable ids and values are click handlers; mutableMapOf keeps insertion order,
        // so the alert icon comes before the watchlist or refresh icon.
        val actions = mutableMapOf<Int, () -> Unit>()
        // A missing or blank symbol leaves the map empty, and the final update publishes a toolbar
        // with no right actions.
        val symbol = marketState.value?.symbol ?: ""

        if (symbol.isNotBlank()) {
            // A blank email counts as signed out and opens the sign-in sheet. Otherwise the alert
            // request gets the symbol and one value joined with colons, e.g. last 1.2, change 0.3,
            // percent 0.25 gives "1.2:0.3:0.25". The item is also cached under its uppercased
            // symbol.
            actions[R.drawable.icon_alert_outline] = {
                if (user.value.email.isBlank()) {
                    navigator.showSignInAlertSheet()
                } else {
                    val selectedItem = marketState.value

                    if (selectedItem != null) {
                        alertsViewModel.marketAlertReq.update {
                            it.copy(
                                symbol = selectedItem.symbol,
                                values = listOf("${selectedItem.last}:${selectedItem.dailyChange}:${selectedItem.dailyPercentualChange}")
                            )
                        }

                        alertsViewModel.marketAlertDataCache.put(
                            selectedItem.symbol.uppercase(),
                            selectedItem
                        )
                    }

                    // marketState.value is read again when the icon is clicked, so navigation only
                    // happens if a market is still selected then.
                    if (marketState.value != null) {
                        navigator.gotoMarketAlertScreen()
                    }
                }
            }

            // When the action result's data contains the current symbol, a refresh icon with an
            // empty handler replaces the watchlist icon. The early return skips the identical
            // update at the end.
            if (watchListActionUiState.value.data?.contains(marketState.value?.symbol ?: "") == true) {
                actions[R.drawable.ic_baseline_refresh_24] = {}

                toolbarState.update(
                    toolbarTitle = "Market",
                    allowNavigateUp = true,
                    toolbarLeftActions = null,
                    toolbarRightActions = actions,
                )

                return@LaunchedEffect
            } else {
                // The filled icon needs both watchlist membership and a non-blank email, so a
                // signed-out user always sees the outline. The click toggles the watchlist or asks
                // for sign-in.
                actions[if (marketsWatchListData.containsKey(marketState.value?.symbol) && user.value.email.isNotBlank())
                    R.drawable.icon_watchlist_filled
                else
                    R.drawable.icon_watchlist_outline ] = {

                    if (user.value.email.isBlank()) {
                        navigator.showSignInAlertSheet()
                    } else {
                        ssoViewModel.toggleMarketWatchList(marketState.value)
                    }
                }
            }

        }

        // This update runs on every path except the early return above.
        toolbarState.update(
            toolbarTitle = "Market",
            allowNavigateUp = true,
            toolbarLeftActions = null,
            toolbarRightActions = actions,
        )
    }


    // The Unit key runs this once each time the screen enters composition.
    LaunchedEffect(Unit, block = {
        AnalyticsEventTypeView.Page.recordPageView(AnalyticsPageView.MarketDetails)
    })

    // Keyed on the selected item, so each new selection records one item view with id
    // "market.<symbol>", e.g. "market.GOLD", and an empty name when the item has none.
    LaunchedEffect(marketState.value) {
        if (marketState.value != null) {
            with(AnalyticsEventTypeView.Item) {
                recordItemView(
                    "market.${marketState.value?.symbol}",
                    marketState.value?.name ?: "",
                    "Market",
                )
            }
        }
    }
}

@Composable
fun MarketChart(url: String) {
    // rememberSaveable keeps the error and loading flags across configuration changes such as
    // rotation.
    var webViewError by rememberSaveable {
        mutableStateOf("")
    }
    var webViewLoading by rememberSaveable {
        mutableStateOf(false)
    }

    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        AndroidWebView(
            url = url,
            webClient = object : AppWebClient(true) {
                override fun onReceivedError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    error: WebResourceError?
                ) {
                    super.onReceivedError(view, request, error)
                    // The error's toString() text is shown to the user as is.
                    webViewError = error.toString()
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    // Each new page load clears the previous error before marking loading, so an
                    // old message does not cover the new page.
                    webViewError = ""
                    webViewLoading = true
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    // Finishing clears only the loading flag; an error reported during the load
                    // stays until the next page starts.
                    webViewLoading = false
                }
            }
        )

        // An error takes precedence over the spinner, so a failed load that is still marked
        // loading shows its text instead of the overlay.
        if (webViewError.isNotBlank()) {
            Text(
                text = webViewError,
                modifier = Modifier
                    .padding(Dimens.paddingDefault)
                    .align(Alignment.Center),
                color = AppTheme.colors.textHint,
                style = AppTheme.typography.body2
            )
        } else if (webViewLoading) {
            InfiniteLoadOverlay()
        }
    }
}

/** The gap above the first row of the detail list. */
@Composable
private fun PaddingView() {
    Spacer(modifier = Modifier.height(Dimens.paddingMicro))
}
