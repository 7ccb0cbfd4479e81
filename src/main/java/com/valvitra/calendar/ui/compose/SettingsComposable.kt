/*
 * Supplies the settings screen as navigation destination content. It forwards the navigator
 * together with the TE, accounts and calendar view models it was built with.
 */
package com.valvitra.calendar.ui.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.ui.compose.screens.account.SettingsScreen
import com.valvitra.calendar.ui.viewmodel.AccountsViewModel
import com.valvitra.calendar.ui.viewmodel.CalendarViewModel
import com.valvitra.calendar.ui.viewmodel.TEViewModel

internal class SettingsComposable(
    private val navigator: Navigator,
    private val teViewModel: TEViewModel,
    private val accountsViewModel: AccountsViewModel,
    private val calendarViewModel: CalendarViewModel,
) {
    @Composable
    operator fun invoke(childComposable: AnimatedVisibilityScope, it: NavBackStackEntry) {
        // The arguments are positional, so their order must follow SettingsScreen's parameter
        // list. The constructor lists them in the same order, which makes a mismatch easy to spot.
        SettingsScreen(
            navigator,
            teViewModel,
            accountsViewModel,
            calendarViewModel
        )
    }
}
