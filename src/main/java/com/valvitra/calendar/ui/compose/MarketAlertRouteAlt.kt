/*
 * Hosts MarketAlertScreen under a second route class, holding the navigator with the alerts and
 * markets view models and forwarding them as they are whenever the destination composes.
 */
package com.valvitra.calendar.ui.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.ui.compose.screens.market.MarketAlertScreen
import com.valvitra.calendar.ui.viewmodel.AlertsViewModel
import com.valvitra.calendar.ui.viewmodel.MarketsViewModel

class MarketAlertRouteAlt(
    private val navigator: Navigator,
    private val alertsViewModel: AlertsViewModel,
    private val marketsViewModel: MarketsViewModel
) {

    /**
     * Requires an AnimatedVisibilityScope receiver at the call site, like the other route classes
     * here.
     */
    @Composable
    operator fun AnimatedVisibilityScope.invoke(entry: NavBackStackEntry) {
        MarketAlertScreen(navigator, alertsViewModel, marketsViewModel)
    }
}
