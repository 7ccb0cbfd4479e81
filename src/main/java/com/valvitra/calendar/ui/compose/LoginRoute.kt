/*
 * Binds LoginScreen to a navigation destination, keeping the navigator and accounts view model
 * from construction and forwarding both unchanged whenever it composes.
 */
package com.valvitra.calendar.ui.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.ui.compose.screens.account.LoginScreen
import com.valvitra.calendar.ui.viewmodel.AccountsViewModel

class LoginRoute(
    private val navigator: Navigator,
    private val accountsViewModel: AccountsViewModel
) {

    /**
     * Callable only with an AnimatedVisibilityScope receiver.
     */
    @Composable
    operator fun AnimatedVisibilityScope.invoke(entry: NavBackStackEntry) {
        LoginScreen(navigator, accountsViewModel)
    }
}
