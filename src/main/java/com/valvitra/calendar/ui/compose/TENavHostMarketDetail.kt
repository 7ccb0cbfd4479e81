/*
 * Composable for the market detail destination. It renders MarketDetailScreen with the navigator
 * and the markets, accounts, alerts and SSO view models.
 */
package com.valvitra.calendar.ui.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.ui.compose.screens.market.MarketDetailScreen
import com.valvitra.calendar.ui.viewmodel.AccountsViewModel
import com.valvitra.calendar.ui.viewmodel.AlertsViewModel
import com.valvitra.calendar.ui.viewmodel.MarketsViewModel
import com.valvitra.calendar.ui.viewmodel.SSOViewModel

/**
 * Because AnimatedVisibilityScope is the receiver, this can only be called from inside a block
 * that provides that scope.
 */
@Composable
fun AnimatedVisibilityScope.TENavHostMarketDetail(
    backStackEntry: NavBackStackEntry,
    navigator: Navigator,
    marketsViewModel: MarketsViewModel,
    accountsViewModel: AccountsViewModel,
    alertsViewModel: AlertsViewModel,
    ssoViewModel: SSOViewModel,
) {
    MarketDetailScreen(
        navigator = navigator,
        marketsViewModel = marketsViewModel,
        accountsViewModel = accountsViewModel,
        alertsViewModel = alertsViewModel,
        ssoViewModel = ssoViewModel,
    )
}
