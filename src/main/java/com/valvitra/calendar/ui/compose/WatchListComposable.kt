/*
 * Supplies the watch list screen as navigation destination content. It forwards the navigator and
 * five view models: markets, calendar, accounts, alerts and SSO. The class is built once with
 * these references, and every invoke passes them on unchanged.
 */
package com.valvitra.calendar.ui.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.ui.compose.screens.account.watchlist.WatchListScreen
import com.valvitra.calendar.ui.viewmodel.AccountsViewModel
import com.valvitra.calendar.ui.viewmodel.AlertsViewModel
import com.valvitra.calendar.ui.viewmodel.CalendarViewModel
import com.valvitra.calendar.ui.viewmodel.MarketsViewModel
import com.valvitra.calendar.ui.viewmodel.SSOViewModel

/**
 * The constructor lists the view models in the order the call below uses, which keeps the
 * positional arguments easy to check against WatchListScreen.
 */
internal class WatchListComposable(
    private val navigator: Navigator,
    private val marketsViewModel: MarketsViewModel,
    private val calendarViewModel: CalendarViewModel,
    private val accountsViewModel: AccountsViewModel,
    private val alertsViewModel: AlertsViewModel,
    private val ssoViewModel: SSOViewModel,
) {
    /**
     * As an operator, invoke lets a caller write instance(scope, entry). Neither the scope nor the
     * entry is passed on to the screen.
     */
    @Composable
    operator fun invoke(childComposable: AnimatedVisibilityScope, it: NavBackStackEntry) {
        WatchListScreen(
            navigator,
            marketsViewModel,
            calendarViewModel,
            accountsViewModel,
            alertsViewModel,
            ssoViewModel
        )
    }
}
