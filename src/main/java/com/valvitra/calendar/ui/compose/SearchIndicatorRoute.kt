/*
 * Opens SearchIndicatorScreen for a navigation destination, passing it the navigator, the search,
 * accounts, alerts and SSO view models, and a page name drawn from the back stack entry.
 */
package com.valvitra.calendar.ui.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.ui.compose.screens.account.SearchIndicatorScreen
import com.valvitra.calendar.ui.viewmodel.AccountsViewModel
import com.valvitra.calendar.ui.viewmodel.AlertsViewModel
import com.valvitra.calendar.ui.viewmodel.SSOViewModel
import com.valvitra.calendar.ui.viewmodel.SearchViewModel

class SearchIndicatorRoute(
    private val navigator: Navigator,
    private val searchViewModel: SearchViewModel,
    private val accountsViewModel: AccountsViewModel,
    private val alertsViewModel: AlertsViewModel,
    private val ssoViewModel: SSOViewModel
) {

    @Composable
    operator fun AnimatedVisibilityScope.invoke(entry: NavBackStackEntry) {

        // Without a "page" argument the value "watchlists" is passed, while any supplied string
        // goes through unchanged, even an empty one.
        val page = entry.arguments?.getString("page") ?: "watchlists"
        SearchIndicatorScreen(
            navigator,
            searchViewModel,
            accountsViewModel,
            alertsViewModel,
            ssoViewModel,
            page
        )
    }
}
