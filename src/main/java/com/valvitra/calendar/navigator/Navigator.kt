package com.valvitra.calendar.navigator

import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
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
        isSingleTop: Boolean = true
    ) {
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

    fun gotoEarningsScreen() = gotoScreen(AppRoutes.EarningsScreen.route)
    fun gotoSignInScreen() = gotoScreen(AppRoutes.SignInScreen.route)

    /**
     * The title is appended as given and becomes part of both the route and the logged event.
     */
    fun gotoMarketDetailScreen(title: String) = gotoScreen(
        AppRoutes.MarketDetailsScreen.route + "?title=" + title
    )

    fun gotoEarningsDetailScreen(title: String) {
        gotoScreen(
            AppRoutes.EarningsDetailsScreen.route + "?title=" + title
        )
    }

    fun gotoNewsDetailsScreen() {
        gotoScreen(AppRoutes.NewsDetailsScreen.route)
    }

    fun gotoCalendarDetailsScreen() {
        gotoScreen(AppRoutes.CalendarDetailsScreen.route)
    }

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
