/*
 * Lists the screens that Page.recordPageView can report, each carrying the slug string used for
 * the event.
 */
package com.valvitra.calendar.shared.analytics.events

/**
 * The slug's hyphens become underscores for screen_class, so FilterItems, with "filter-item",
 * reports "filter_item".
 */
enum class AnalyticsPageView(val page: String) {
    Splash("splash"),
    Login("login"),
    Calendar("calendar"),
    Market("market"),
    News("news"),
    Account("account"),
    WatchList("watchlist"),
    Alerts("alerts"),
    FilterItems("filter-item"),
    SearchIndicator("search-indicator"),
    CalendarFilter("calendar-filter"),
    CalendarCategoryFilterSheet("calendar-category-filter-sheet"),
    CountryPicker("calendar-country-picker"),
    TimezonePicker("timezone-picker"),
    Settings("settings"),
    MarketDetails("market-details"),
    CalendarDetails("calendar-details"),
    NewsDetails("news-details"),
    MarketAlertManager("market-alert-manager"),
    CalendarAlertManager("calendar-alert-manager")
}
