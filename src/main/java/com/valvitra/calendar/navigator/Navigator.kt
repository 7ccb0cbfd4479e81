package com.valvitra.calendar.navigator

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.view.View
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.NavOptions
import com.valvitra.calendar.network.Indicator
import com.valvitra.calendar.shared.FeatureNavigator
import com.valvitra.calendar.shared.analytics.events.AnalyticsEventTypeApp.App

/**
 * Tab routes clear the back stack; detail screens and sheets stack on top and are logged the same
 * way.
 */
class Navigator(
    controller: NavHostController
) : FeatureNavigator(controller) {

    //CONTENT SCREENS
    fun gotoCalendarScreen() = gotoScreen(MainRoutes.Calendar.route, true)
    fun gotoMarketsScreen() = gotoScreen(MainRoutes.Markets.route, true)
    fun gotoNewsScreen() = gotoScreen(MainRoutes.News.route, true)
    fun gotoAccountsScreen() = gotoScreen(MainRoutes.Account.route, true)

    //COMMON SCREENS
    fun gotoScreen(
        route: String,
        clearBackStack: Boolean = false,
        isSingleTop: Boolean = true,
        checkNetwork: Boolean = false
    ) {
        // With checkNetwork, nothing happens while the device has no internet connection.
        if (checkNetwork && !hasInternet()) return
        navController.navigate(route) {
            if (clearBackStack) {
                // Pops everything above the start destination but keeps it, so Back from a tab
                // lands on the start screen.
                popUpTo(navController.graph.findStartDestination().id)
            }
            // With true, navigating to the route already on top reuses that entry instead of
            // adding a duplicate.
            launchSingleTop = isSingleTop
        }
        // Runs only after navigate returns, so a failed navigation is not logged; query values
        // such as titles are lowercased into the event too.
        App.recordEvent(mapOf("navigation" to route.lowercase()))
    }

    private fun hasInternet(): Boolean {
        val connectivityManager =
            navController.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
    }

    /**
     * Navigates with the given options (null for the defaults) and logs like gotoScreen.
     */
    fun goto(route: String, navOptions: NavOptions?) {
        navController.navigate(route, navOptions)
        App.recordEvent(mapOf("navigation" to route.lowercase()))
    }

    fun goTo(route: AppRoutes) = gotoScreen(route.route)
    fun navigate(route: String) = gotoScreen(route)

    /**
     * Stores a value on the current entry's SavedStateHandle; called right after gotoSignIn, so
     * the sign-in screen can read where it was opened from.
     */
    fun setResult(keySource: String, source: String) {
        navController.currentBackStackEntry?.savedStateHandle?.set(keySource, source)
    }

    fun gotoEarningsScreen() = gotoScreen(AppRoutes.EarningsScreen.route)
    fun gotoSignInScreen() = gotoScreen(AppRoutes.SignInScreen.route)
    fun gotoSignIn() = gotoSignInScreen()
    fun gotoLoginScreen() = gotoSignInScreen()

    /**
     * The selected alert is handed to AccountsViewModel by the caller; this only opens the alerts
     * screen.
     */
    fun gotoSubscriptions(initItem: Any?) = gotoScreen(AppRoutes.AlertsScreen.route)

    /**
     * The title is appended URI-encoded and becomes part of both the route and the logged event.
     */
    fun gotoMarketDetailScreen(title: String) = gotoScreen(
        AppRoutes.MarketDetailsScreen.route + "?title=" + Uri.encode(title)
    )

    fun gotoEarningsDetailScreen(title: String) {
        gotoScreen(
            AppRoutes.EarningsDetailsScreen.route + "?title=" + Uri.encode(title)
        )
    }

    fun gotoNewsDetailsScreen() {
        gotoScreen(AppRoutes.NewsDetailsScreen.route)
    }

    fun gotoCalendarDetailsScreen() {
        gotoScreen(AppRoutes.CalendarDetailsScreen.route)
    }

    /**
     * The details screen reads the selected calendar from CalendarViewModel; the id is not part of
     * the route.
     */
    fun gotoCalendarDetail(id: Long) = gotoCalendarDetailsScreen()

    /**
     * The caller selects the indicator in CalendarViewModel first; the view is the one tapped.
     */
    fun openIndicatorDetailsView(indicator: Indicator, view: View?) = gotoCalendarDetailsScreen()

    fun gotoFilterPreferenceScreen(page: String) {
        gotoScreen(
            AppRoutes.FilterPreferenceScreen.route + "?page=" + page
        )
    }

    fun gotoTimezonePickerScreen() {
        gotoScreen(AppRoutes.TimezonePickerScreen.route)
    }

    fun gotoCalendarCountrySelector(page: String) {
        gotoScreen(
            AppRoutes.CalendarCountryPickerScreen.route + "?page=" + page
        )
    }

    fun gotoAddSearchIndicatorScreen(page: String) {
        gotoScreen(
            AppRoutes.SearchIndicatorScreen.route + "?page=" + page
        )
    }

    fun gotoCalendarAlertScreen() {
        gotoScreen(AppRoutes.CalendarAlertScreen.route)
    }
    fun openReminderScreen(indicator: Indicator) = gotoCalendarAlertScreen()

    fun gotoMarketAlertScreen() {
        gotoScreen(AppRoutes.MarketAlertScreen.route)
    }

    //SHEETS
    fun showConfirmLogoutSheet() = gotoScreen(
        AppRoutes.SignOutSheet.route
    )

    fun showSignInAlertSheet() = gotoScreen(
        AppRoutes.SignInSheet.route
    )

    fun gotoSignInSheet() = showSignInAlertSheet()

    fun showAlertTimeSheet() = gotoScreen(
        AppRoutes.AlertTimeSheet.route
    )

    fun showSelectAlertModifierSheet() = gotoScreen(
        AppRoutes.SelectAlertModifierSheet.route
    )

    fun showCalendarCategoryFilterSheet() = gotoScreen(
        AppRoutes.CalendarCategoryFilterSheet.route
    )
}
