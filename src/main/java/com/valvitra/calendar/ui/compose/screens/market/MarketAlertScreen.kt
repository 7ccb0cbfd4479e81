/*
 * Builds the market alert screen for one symbol from the shared alert request, the stored alerts
 * and the market caches held by the two view models. It derives three states: the market to show,
 * the resolved alert modifier, and whether a matching alert already exists. It passes them to
 * MarketAlertScreenContent inside a Scaffold with a black top bar. Dialogs laid over the content
 * follow the alert action state. A one-time effect records the page view, copies an existing alert
 * into the request, sets the toolbar, and opens the modifier sheet for a new alert.
 */
package com.valvitra.calendar.ui.compose.screens.market

import com.valvitra.calendar.utils.extensions.update

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.valvitra.calendar.R
import com.valvitra.calendar.model.rememberToolbarState
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.shared.analytics.events.AnalyticsEventTypeView
import com.valvitra.calendar.shared.analytics.events.AnalyticsPageView
import com.valvitra.calendar.ui.compose.components.TEMessageDialog
import com.valvitra.calendar.ui.compose.components.TEProgressDialog
import com.valvitra.calendar.ui.compose.components.TETopAppBar
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.ui.viewmodel.AlertsViewModel
import com.valvitra.calendar.ui.viewmodel.MarketsViewModel
import com.valvitra.calendar.utils.AlertModifiers
import com.valvitra.calendar.utils.extensions.capitalizeFirstCase

@Composable
fun MarketAlertScreen(
    navigator: Navigator,
    alertsViewModel: AlertsViewModel,
    marketsViewModel: MarketsViewModel,
) {

    val toolbarState = rememberToolbarState()

    // The request and caches stay wrapped so the derived states below read them inside their own
    // blocks, while alertActionUiState is unwrapped with by, so this function recomposes whenever
    // the action state changes.
    val marketAlertReq = alertsViewModel.marketAlertReq
    val alertsData = alertsViewModel.alertsData
    val alertActionUiState by alertsViewModel.alertActionUiState
    val marketAlertDataCache = alertsViewModel.marketAlertDataCache
    val allMarketData = marketsViewModel.allMarketData

    // Cached market data first, falling back to the full market list
    val market = remember(marketAlertDataCache) {
        derivedStateOf {
            // The symbol is uppercased before both lookups, so a request for "eurusd" looks up the
            // key "EURUSD"; remember is keyed on the cache object, so a replaced cache rebuilds
            // this state.
            val symbol = marketAlertReq.value.symbol?.uppercase()
            marketAlertDataCache[symbol] ?: allMarketData[symbol]
        }
    }

    // Starts at "1" and lives for as long as the screen stays composed; the content receives the
    // state itself and can change it.
    val selectedValue = remember { mutableStateOf("1") }

    // An absent or unmatched modifier string resolves to DAILY_UPDATE, and a new request object
    // rebuilds the state.
    val modifierState = remember(marketAlertReq.value) {
        derivedStateOf {
            AlertModifiers.entries.firstOrNull {
                it.value == marketAlertReq.value.modifier
            } ?: AlertModifiers.DAILY_UPDATE
        }
    }

    // True only when the stored alerts of the request's alertType hold one with the same symbol
    // whose titles include every requested title; null request titles count as empty, an alert
    // with null titles never matches, and an unknown alert type gives false.
    val alertExists = remember(marketAlertReq.value.symbol) {
        derivedStateOf {
            alertsData[marketAlertReq.value.alertType]?.any {
                it.symbol == marketAlertReq.value.symbol &&
                        it.titles?.containsAll(marketAlertReq.value.titles ?: emptyList()) == true
            } ?: false
        }
    }

    Scaffold(
        content = { paddingValues ->
            MarketAlertScreenContent(
                paddingValues = paddingValues,
                market = market,
                request = marketAlertReq,
                navigator = navigator,
                modifier = modifierState,
                isEditing = alertExists,
                alertsViewModel = alertsViewModel,
                value = selectedValue
            )
        },
        topBar = {
            TETopAppBar(
                backgroundColor = Color.Black,
                onNavigateUp = if (toolbarState.showBackButton) {
                    { navigator.back() }
                } else {
                    null
                },
                title = {
                    if (toolbarState.showBackButton) {
                        Text(
                            text = toolbarState.title,
                            modifier = Modifier.padding(start = Dimens.paddingMicro),
                            color = Color.White,
                            textAlign = TextAlign.Center,
                            style = AppTheme.typography.h2
                        )
                    } else {
                        Image(
                            painterResource(R.drawable.toolbar_logo),
                            contentDescription = stringResource(id = R.string.loading)
                        )
                    }
                },
                actionsLeft = { MarketTopBarActionsLeft(toolbarState) },
                actionsRight = { MarketTopBarActionsRight(toolbarState) }
            )
        }
    )


    // Only the first true branch shows a dialog, so loading hides error and error hides success.
    when {
        alertActionUiState.isLoading -> {
            TEProgressDialog(
                message = "${alertActionUiState.data?.capitalizeFirstCase()} alert...",
                textColor = Color.Black
            )
        }

        alertActionUiState.hasError -> {
            TEMessageDialog(
                onDismissRequest = { alertsViewModel.resetAlertAction() },
                painter = painterResource(R.drawable.ic_outline_info_24),
                message =
                alertActionUiState.error
                    ?: "Something happened!. ${alertActionUiState.data.toString()} alert failed."
            )
        }

        alertActionUiState.success -> {
            TEMessageDialog(
                onDismissRequest = {
                    alertsViewModel.resetAlertAction()
                    navigator.back() // dismiss screen
                },
                painter = painterResource(R.drawable.ic_check_mark_outline),
                message =
                "Alert successfully ${alertActionUiState.data?.replace("ing", "ed")}!",
            )
        }

    }

    // Keyed on Unit, so this runs once when the screen enters composition and not on later
    // recompositions.
    LaunchedEffect(Unit) {
        AnalyticsEventTypeView.Page.recordPageView(AnalyticsPageView.MarketAlertManager)
        // An existing alert gives the request its modifier, value and titles, so update and delete
        // name that alert.
        if (alertExists.value) {
            // Uses the same match as alertExists, so the alert found here is the one that made
            // alertExists true.
            alertsData[marketAlertReq.value.alertType]?.firstOrNull {
                it.symbol == marketAlertReq.value.symbol &&
                        it.titles?.containsAll(marketAlertReq.value.titles ?: emptyList()) == true
            }?.let { alert ->
                marketAlertReq.update { it.copy(modifier = alert.modifier, value = alert.value, titles = alert.titles) }
            }
        }
        toolbarState.update(
            toolbarTitle = "Market Alert",
            allowNavigateUp = true,
            null,
            toolbarRightActions =  if (alertExists.value){
                // The lambda reads marketAlertReq.value when tapped, so delete sends the request
                // as updated above rather than the one first shown.
                mapOf(R.drawable.ic_action_delete to { alertsViewModel.deleteMarketAlert(marketAlertReq.value) })
            } else null
        )
        // With no matching alert, the user must pick a modifier first, so the sheet opens right
        // away.
        if (!alertExists.value){
            navigator.showSelectAlertModifierSheet()
        }
    }

}
