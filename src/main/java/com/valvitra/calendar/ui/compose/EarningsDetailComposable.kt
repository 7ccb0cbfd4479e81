/*
 * Wraps the earnings detail screen in a class that is built once with a navigator and four view
 * models. A navigation graph can then register it as a destination and call it like a function.
 * Each call passes those same stored instances to the screen.
 */
package com.valvitra.calendar.ui.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.ui.compose.screens.earnings.EarningsDetailScreen
import com.valvitra.calendar.ui.viewmodel.AccountsViewModel
import com.valvitra.calendar.ui.viewmodel.AlertsViewModel
import com.valvitra.calendar.ui.viewmodel.EarningsViewModel
import com.valvitra.calendar.ui.viewmodel.SSOViewModel

/**
 * Destination content for the earnings detail route. Its invoke takes the scope and entry a
 * navigation destination supplies.
 */
internal class EarningsDetailComposable(
    private val navigator: Navigator,
    private val earningsViewModel: EarningsViewModel,
    private val accountsViewModel: AccountsViewModel,
    private val alertsViewModel: AlertsViewModel,
    private val ssoViewModel: SSOViewModel
) {
    /**
     * invoke is an operator, so an instance can be called directly as instance(scope, entry)
     * inside a destination builder.
     */
    @Composable
    operator fun invoke(
        childComposable: AnimatedVisibilityScope,
        it: NavBackStackEntry
    ) {
        // Unlike the earnings screen, this one also receives the alerts view model. The arguments
        // are positional, so their order must match the screen's parameter list.
        EarningsDetailScreen(
            navigator,
            earningsViewModel,
            accountsViewModel,
            alertsViewModel,
            ssoViewModel
        )
    }

}
