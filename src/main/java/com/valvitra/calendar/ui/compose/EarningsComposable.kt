/*
 * Supplies the earnings screen as the content of a navigation destination. It forwards the
 * navigator and the earnings, accounts and SSO view models it was built with.
 */
package com.valvitra.calendar.ui.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.ui.compose.screens.earnings.EarningsScreen
import com.valvitra.calendar.ui.viewmodel.AccountsViewModel
import com.valvitra.calendar.ui.viewmodel.EarningsViewModel
import com.valvitra.calendar.ui.viewmodel.SSOViewModel

/**
 * The references are fixed at construction, so every call hands the screen the same instances.
 */
internal class EarningsComposable(
    private val navigator: Navigator,
    private val earningsViewModel: EarningsViewModel,
    private val accountsViewModel: AccountsViewModel,
    private val ssoViewModel: SSOViewModel
) {
    @Composable
    operator fun invoke(childComposable: AnimatedVisibilityScope, it: NavBackStackEntry) {
        // The arguments are positional, so their order must follow EarningsScreen's parameter
        // list.
        EarningsScreen(
            navigator,
            earningsViewModel,
            accountsViewModel,
            ssoViewModel,
        )
    }
}
