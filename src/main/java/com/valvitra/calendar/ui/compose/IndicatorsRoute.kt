/*
 * Opens IndicatorsScreen for a navigation destination, combining the navigator and three view
 * models held from construction with a country and category read from the back stack entry's
 * arguments.
 */
package com.valvitra.calendar.ui.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.ui.compose.screens.indicators.IndicatorsScreen
import com.valvitra.calendar.ui.viewmodel.AccountsViewModel
import com.valvitra.calendar.ui.viewmodel.CalendarViewModel
import com.valvitra.calendar.ui.viewmodel.IndicatorsViewModel

class IndicatorsRoute(
    private val navigator: Navigator,
    private val indicatorsViewModel: IndicatorsViewModel,
    private val calendarViewModel: CalendarViewModel,
    private val accountsViewModel: AccountsViewModel
) {

    @Composable
    operator fun AnimatedVisibilityScope.invoke(entry: NavBackStackEntry) {
        // Absent arguments become empty strings instead of null, so the screen always receives
        // non-null country and category values, and a supplied value is passed through unchanged.
        val country = entry.arguments?.getString("country") ?: ""
        val category = entry.arguments?.getString("category") ?: ""
        IndicatorsScreen(
            navigator,
            indicatorsViewModel,
            calendarViewModel,
            accountsViewModel,
            country,
            category
        )
    }
}
