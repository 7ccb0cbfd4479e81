/*
 * Supplies the timezone picker screen as navigation destination content, passing only the
 * navigator and the accounts view model.
 */
package com.valvitra.calendar.ui.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.ui.compose.screens.account.TimezonePickerScreen
import com.valvitra.calendar.ui.viewmodel.AccountsViewModel

internal class TimezonePickerComposable(
    private val navigator: Navigator,
    private val accountsViewModel: AccountsViewModel
) {
    @Composable
    operator fun invoke(
        childComposable: AnimatedVisibilityScope,
        it: NavBackStackEntry
    ) {
        // Every call passes the same two stored instances, so the screen always sees one accounts
        // view model for the lifetime of this object.
        TimezonePickerScreen(
            navigator,
            accountsViewModel
        )
    }
}
