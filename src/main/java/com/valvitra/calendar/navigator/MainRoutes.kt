/*
 * Lists the four top-level sections; each pairs a route segment, which AppRoutes paths reuse as a
 * prefix, with a title string resource and icons for the selected and unselected states.
 */
package com.valvitra.calendar.navigator

import com.valvitra.calendar.R

enum class MainRoutes(val route: String, val title: Int, val selectedIcon: Int, val unSelectedIcon: Int) {
    Calendar("calendar", R.string.calendar, R.drawable.icon_calendar_filled, R.drawable.icon_calendar_outline),
    Markets("markets", R.string.markets, R.drawable.icon_market_filled, R.drawable.icon_market_outline),
    News("news", R.string.news, R.drawable.icon_news_filled, R.drawable.icon_news_outline),
    Account("account", R.string.account, R.drawable.icon_profile_filled, R.drawable.icon_profile_outline)
}
