/*
 * Binds MarketAlertScreen to a navigation destination, keeping the navigator plus the alerts and
 * markets view models and passing all three unchanged on each composition.
 */
package com.valvitra.calendar.ui.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.ui.compose.screens.market.MarketAlertScreen
import com.valvitra.calendar.ui.viewmodel.AlertsViewModel
import com.valvitra.calendar.ui.viewmodel.MarketsViewModel

class MarketAlertRoute(
    private val navigator: Navigator,
    private val alertsViewModel: AlertsViewModel,
    private val marketsViewModel: MarketsViewModel
) {

    /**
     * As an extension operator, this needs an AnimatedVisibilityScope receiver where it is
     * invoked.
     */
    @Composable
    operator fun AnimatedVisibilityScope.invoke(entry: NavBackStackEntry) {
        MarketAlertScreen(navigator, alertsViewModel, marketsViewModel)
    }
}
