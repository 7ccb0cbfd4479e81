/*
 * Binds AlertsScreen to a navigation destination, keeping the navigator and both view models from
 * construction and forwarding them unchanged whenever the destination composes.
 */
package com.valvitra.calendar.ui.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.ui.compose.screens.account.alerts.AlertsScreen
import com.valvitra.calendar.ui.viewmodel.AccountsViewModel
import com.valvitra.calendar.ui.viewmodel.AlertsViewModel

class AlertsRoute(
    private val navigator: Navigator,
    private val accountsViewModel: AccountsViewModel,
    private val alertsViewModel: AlertsViewModel
) {

    /**
     * Being an extension operator, this can only be called where an AnimatedVisibilityScope
     * receiver is in scope.
     */
    @Composable
    operator fun AnimatedVisibilityScope.invoke(entry: NavBackStackEntry) {
        AlertsScreen(navigator, accountsViewModel, alertsViewModel)
    }
}
