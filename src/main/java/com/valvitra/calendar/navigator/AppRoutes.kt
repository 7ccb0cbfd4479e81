/*
 * Names every navigation destination as a singleton that pairs a RouteType with a path, and joins
 * the two into the route string. Paths built from a MainRoutes entry nest under that section, so
 * CalendarDetailsScreen resolves to SCREEN/calendar/calendar-details, while other paths stand
 * alone. Because the type is part of the route, a screen and a sheet may share a path and still
 * get distinct routes.
 */
package com.valvitra.calendar.navigator

sealed class AppRoutes(val type: RouteType, val path: String) {
    /**
     * SCREEN or SHEET; its enum name, in capitals, becomes the first segment of every route.
     */
    enum class RouteType {
        SCREEN,
        SHEET
    }

    /**
     * Rebuilt on each read from type.name and path; for AlertTimeSheet this gives
     * SHEET/alert-time.
     */
    val route: String
        get() = "${type.name}/$path"

    //Bottom Navigation
    object BottomNavigation : AppRoutes(RouteType.SCREEN, "bottom-navigation")

    //News Routes
    object NewsDetailsScreen :
        AppRoutes(RouteType.SCREEN, "${MainRoutes.News.route}/news-details")

    //Indicator Routes
    object IndicatorsScreen : AppRoutes(RouteType.SCREEN, "indicators")
    object GroupSelectionScreen : AppRoutes(RouteType.SCREEN, "group-select")
    object TextSearchScreen : AppRoutes(RouteType.SCREEN, "search-text")

    //Calendar Routes
    object FilterPreferenceScreen :
        AppRoutes(RouteType.SCREEN, "${MainRoutes.Calendar.route}/calendar-filter")

    object CalendarCountryPickerScreen : AppRoutes(
        RouteType.SCREEN, "${MainRoutes.Calendar.route}/calendar-country-selector"
    )

    object CalendarDetailsScreen :
        AppRoutes(RouteType.SCREEN, "${MainRoutes.Calendar.route}/calendar-details")

    /**
     * Unlike the other calendar entries this path carries no section prefix, giving
     * SHEET/calendar-category-filter.
     */
    object CalendarCategoryFilterSheet :
        AppRoutes(RouteType.SHEET, "calendar-category-filter")

    object CalendarAlertScreen :
        AppRoutes(RouteType.SCREEN, "${MainRoutes.Calendar.route}/calendar-alert")

    object AlertTimeSheet : AppRoutes(RouteType.SHEET, "alert-time")

    // Markets Routes
    object MarketDetailsScreen :
        AppRoutes(RouteType.SCREEN, "${MainRoutes.Markets.route}/market-details")

    object MarketAlertScreen :
        AppRoutes(RouteType.SCREEN, "${MainRoutes.Markets.route}/market-alert")


    object EarningsDetailsScreen :
        AppRoutes(RouteType.SCREEN, "${MainRoutes.Calendar.route}/earnings-details")

    //Alerts Routes
    object AlertsScreen : AppRoutes(RouteType.SCREEN, "alerts")

    //Account Routes
    object SignInScreen : AppRoutes(RouteType.SCREEN, "sign-in")

    /**
     * Same path as SignInScreen; the SHEET prefix yields SHEET/sign-in against SCREEN/sign-in, so
     * the two stay distinct.
     */
    object SignInSheet : AppRoutes(RouteType.SHEET, "sign-in")

    object TimezonePickerScreen : AppRoutes(RouteType.SCREEN, "timezone-picker")

    object SettingsScreen : AppRoutes(RouteType.SCREEN, "${MainRoutes.Account.route}/settings")

    object WatchlistScreen : AppRoutes(RouteType.SCREEN, "watchlist")

    object SearchIndicatorScreen :
        AppRoutes(RouteType.SCREEN, "search-indicator")

    object CountriesScreen : AppRoutes(RouteType.SCREEN, "countries")

    object SendFeedbackScreen :
        AppRoutes(RouteType.SCREEN, "${MainRoutes.Account.route}/send-feedback")

    object RateUsScreen : AppRoutes(RouteType.SCREEN, "${MainRoutes.Account.route}/rate-us")

    object SignOutSheet : AppRoutes(RouteType.SHEET, "sign-out")

    object SelectAlertModifierSheet : AppRoutes(RouteType.SHEET, "select-alert-modifier")

    object ForceUpdate : AppRoutes(RouteType.SCREEN, "force-update")

    object EmptyListScreen : AppRoutes(RouteType.SCREEN, "empty-list")

    object BlockAccount : AppRoutes(RouteType.SCREEN, "blocked-account")


    /**
     * Nests under the Calendar section as SCREEN/calendar/earnings, apart from
     * EarningsDetailsScreen's SCREEN/calendar/earnings-details.
     */
    object EarningsScreen :
        AppRoutes(RouteType.SCREEN, "${MainRoutes.Calendar.route}/earnings")

}
