/*
 * Binds CalendarAlertScreen to a navigation destination, holding the navigator and alerts view
 * model from construction and passing both unchanged on every composition.
 */
package com.valvitra.calendar.ui.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.ui.compose.screens.calendar.CalendarAlertScreen
import com.valvitra.calendar.ui.viewmodel.AlertsViewModel

class CalendarAlertRoute(
    private val navigator: Navigator,
    private val alertsViewModel: AlertsViewModel
) {

    /**
     * Needs an AnimatedVisibilityScope receiver at the call site.
     */
    @Composable
    operator fun AnimatedVisibilityScope.invoke(entry: NavBackStackEntry) {
        CalendarAlertScreen(navigator, alertsViewModel)
    }
}
