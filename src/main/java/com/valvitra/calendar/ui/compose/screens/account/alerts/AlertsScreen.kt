/*
 * Composes the alerts screen from AccountsViewModel's user and AlertsViewModel's ui state and
 * grouped data. A LaunchedEffect sets the toolbar and loads data. A when then picks a sign-in
 * prompt, a spinner, an empty message or the grouped list. Tapping a row copies its alert into the
 * view model's market or calendar request before navigating. AlertsMessage and AlertRow are
 * private pieces of those states.
 */
package com.valvitra.calendar.ui.compose.screens.account.alerts

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.valvitra.calendar.R
import com.valvitra.calendar.model.rememberToolbarState
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.network.Alert
import com.valvitra.calendar.ui.compose.components.TETopAppBar
import com.valvitra.calendar.ui.compose.screens.indicators.ActionsRight
import com.valvitra.calendar.ui.compose.screens.indicators.ToolbarTitle
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.ui.viewmodel.AccountsViewModel
import com.valvitra.calendar.ui.viewmodel.AlertsViewModel
import com.valvitra.calendar.utils.AlertType
import com.valvitra.calendar.utils.extensions.capitalizeFirstCase
import com.valvitra.calendar.utils.extensions.update

/**
 * The user's alerts, grouped by alertType as AlertsViewModel.alertsData holds them. Signed out, it
 * offers sign-in instead. Tapping an alert loads it into the matching request and opens the
 * market or calendar alert screen; the add action opens the search on page "alerts".
 */
@Composable
fun AlertsScreen(
    navigator: Navigator,
    accountsViewModel: AccountsViewModel,
    alertsViewModel: AlertsViewModel
) {
    // Remembered here and filled by the effect below; the top bar only reads it.
    val toolbarState = rememberToolbarState()
    val user = accountsViewModel.user.value
    val alertsUiState = alertsViewModel.alertsUiState.value
    val alertsData = alertsViewModel.alertsData

    // Keyed on the email, so the effect reruns after a sign-in or sign-out and rebuilds the add
    // action with the current user.
    LaunchedEffect(user.email) {
        // The lambda captures this composition's user. Example: signed out, a tap opens the
        // sign-in sheet; after signing in, the rerun effect swaps in a lambda that opens the
        // search instead.
        toolbarState.update("Alerts", true, null, mapOf(R.drawable.round_add_24 to {
            if (user.email.isBlank()) navigator.showSignInAlertSheet()
            else navigator.gotoAddSearchIndicatorScreen("alerts")
        }))
        // Runs on each start of the effect, so the first display and every change of account both
        // load data.
        alertsViewModel.loadAlertsData()
    }

    Scaffold(
        topBar = {
            TETopAppBar(
                title = { ToolbarTitle(toolbarState).invoke(this) },
                onNavigateUp = if (toolbarState.showBackButton) { { navigator.back() } } else null,
                actionsRight = { ActionsRight(toolbarState).invoke(this) },
                backgroundColor = Color.Black
            )
        },
        backgroundColor = AppTheme.colors.uiBackgroundPrimary
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
            // Order matters. The sign-in check comes first, so a signed-out user never sees the
            // spinner or empty message. The spinner shows only while alertsData is empty, so a
            // reload with data present keeps the list on screen.
            when {
                user.email.isBlank() -> AlertsMessage("Sign in to see your alerts", SignInButtonText) {
                    navigator.gotoSignInScreen()
                }
                alertsData.isEmpty() && alertsUiState.isLoading ->
                    CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                // Reached when loading has finished with no alerts; the button calls fetchAlerts
                // to try again.
                alertsData.isEmpty() -> AlertsMessage("No alerts yet", TryAgainButtonText) {
                    alertsViewModel.fetchAlerts()
                }
                else -> {
                    // The groups are read here, in the composition, and handed to the list as a copy:
                    // the fetch fills alertsData from a worker thread, and the lazy list's own read of
                    // the map, made while it measures, could keep a half-filled map.
                    val groups = alertsData.map { (type, alerts) -> type to alerts.toList() }
                    LazyColumn(modifier = Modifier.fillMaxSize()) {
                        // Each group adds a header item keyed by its type; map keys are distinct,
                        // so header keys never clash. Rows have no keys and are tracked by
                        // position.
                        groups.forEach { (type, alerts) ->
                            item(key = type) {
                                Text(
                                    text = type.capitalizeFirstCase(),
                                    modifier = Modifier.padding(Dimens.paddingDefault),
                                    style = AppTheme.typography.h3,
                                    color = AppTheme.colors.textPrimary
                                )
                            }
                            items(alerts) { alert ->
                                AlertRow(alert, alertsViewModel) {
                                    // openAlert fills the request before navigating, so the target
                                    // screen opens with this alert's values.
                                    openAlert(alert, alertsViewModel, navigator)
                                }
                            }
                        }
                        item(content = AlertsListBottomSpacer)
                    }
                }
            }
        }
    }
}

/**
 * Centres a message above a button over the full area; the signed-out and empty states each pass
 * their own button content and action.
 */
@Composable
private fun AlertsMessage(message: String, buttonContent: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit, onClick: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().padding(Dimens.paddingDefault),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(text = message, style = AppTheme.typography.body1, color = AppTheme.colors.textPrimary)
        Button(onClick = onClick, modifier = Modifier.padding(top = Dimens.paddingDefault), content = buttonContent)
    }
}

/**
 * A market alert shows its symbol (the cached market name when known) and "modifier value"; any
 * other alert shows its titles and country/category.
 */
@Composable
private fun AlertRow(alert: Alert, alertsViewModel: AlertsViewModel, onClick: () -> Unit) {
    // Only an exact match with AlertType.MARKETS.value counts as a market alert; any other type,
    // or a null alertType, takes the calendar branch here and in openAlert.
    val isMarket = alert.alertType == AlertType.MARKETS.value
    val title = if (isMarket) {
        // The cache is looked up by the upper-cased symbol, so symbol "xyz" reads key "XYZ".
        // Without a cached name the symbol is shown as sent, or as an empty string when it is
        // null.
        alertsViewModel.marketAlertDataCache[alert.symbol.orEmpty().uppercase()]?.name ?: alert.symbol.orEmpty()
    } else {
        // Titles are joined with ", "; null or empty titles fall back to the category, and with
        // both missing the title is empty.
        alert.titles.orEmpty().joinToString(", ").ifBlank { alert.category.orEmpty() }
    }
    val subtitle = if (isMarket) {
        // Null parts are dropped, so a missing value leaves just the modifier; with both null the
        // subtitle is empty and skipped below.
        listOfNotNull(alert.modifier, alert.value).joinToString(" ")
    } else {
        // Country and category follow the same rule, joined by a middle dot.
        listOfNotNull(alert.country, alert.category).joinToString(" · ")
    }
    // The outer padding lies outside the card background and separates cards. clickable comes
    // after background, so the tap area is the card and not the gap. The inner padding keeps the
    // text off the card's edges.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = Dimens.paddingDefault, vertical = Dimens.paddingNano)
            .background(AppTheme.colors.cardBackground, AppTheme.shapes.medium)
            .clickable(onClick = onClick)
            .padding(Dimens.paddingDefault)
    ) {
        Text(text = title, style = AppTheme.typography.h4, color = AppTheme.colors.textPrimary)
        // Skipped when the subtitle is blank, as when both of its parts are null.
        if (subtitle.isNotBlank()) {
            Text(text = subtitle, style = AppTheme.typography.body2, color = AppTheme.colors.textHint)
        }
    }
}

/**
 * Loads the tapped alert into the request object for its type, then opens that type's screen;
 * update runs first, so the request is filled before navigation.
 */
private fun openAlert(alert: Alert, alertsViewModel: AlertsViewModel, navigator: Navigator) {
    if (alert.alertType == AlertType.MARKETS.value) {
        // Only symbol, modifier, value and titles are replaced, nulls included; any other field
        // keeps the request's current value.
        alertsViewModel.marketAlertReq.update {
            it.copy(symbol = alert.symbol, modifier = alert.modifier, value = alert.value, titles = alert.titles)
        }
        navigator.gotoMarketAlertScreen()
    } else {
        alertsViewModel.calendarAlertReq.update {
            // A null alertType keeps the request's own type; every other listed field is
            // overwritten, even with null.
            it.copy(
                alertType = alert.alertType ?: it.alertType,
                calendarId = alert.calendarId,
                category = alert.category,
                country = alert.country,
                alert = alert.alert,
                recurring = alert.recurring,
                reminder = alert.reminder,
                titles = alert.titles
            )
        }
        navigator.gotoCalendarAlertScreen()
    }
}
