package com.valvitra.calendar.utils

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.ui.unit.dp
import com.valvitra.calendar.R
import com.valvitra.calendar.navigator.AppRoutes

/**
 * The category groups the calendar filter offers, each with the event categories it admits.
 * FilterPreference stores the picked group names; the calendar matches an event's category
 * against the categories of the picked groups.
 */
val CATEGORIES: Map<String, List<String>> = linkedMapOf(
    "Interest Rate" to listOf("Interest Rate", "Deposit Interest Rate", "Lending Rate", "Cash Reserve Ratio"),
    "Inflation" to listOf(
        "Inflation Rate", "Inflation Rate MoM", "Core Inflation Rate", "Core Inflation Rate MoM",
        "Producer Prices", "Producer Prices Change", "Import Prices", "Export Prices",
    ),
    "GDP" to listOf("GDP Growth Rate", "GDP Annual Growth Rate", "GDP", "GDP Deflator"),
    "Labour" to listOf(
        "Unemployment Rate", "Non Farm Payrolls", "Employment Change", "Initial Jobless Claims",
        "Continuing Jobless Claims", "Average Hourly Earnings", "Wage Growth", "Job Offers",
    ),
    "Trade" to listOf("Balance of Trade", "Current Account", "Exports", "Imports"),
    "Business" to listOf(
        "Business Confidence", "Manufacturing PMI", "Services PMI", "Composite PMI",
        "Industrial Production", "Factory Orders", "Durable Goods Orders",
    ),
    "Consumer" to listOf("Consumer Confidence", "Retail Sales MoM", "Retail Sales YoY", "Personal Spending"),
    "Housing" to listOf("Housing Starts", "Building Permits", "New Home Sales", "Existing Home Sales"),
    "Government" to listOf("Government Budget", "Government Budget Value", "Government Debt"),
    "Bond Auctions" to listOf("Bond Auctions"),
)

/**
 * Indicator names offered by the drawer's indicator picker.
 */
val INDICATORS = listOf(
    "GDP Growth Rate", "GDP Annual Growth Rate", "GDP", "GDP per Capita", "Inflation Rate",
    "Core Inflation Rate", "Producer Prices", "Interest Rate", "Unemployment Rate",
    "Non Farm Payrolls", "Balance of Trade", "Current Account", "Current Account to GDP",
    "Government Debt to GDP", "Government Budget", "Business Confidence", "Manufacturing PMI",
    "Services PMI", "Consumer Confidence", "Retail Sales MoM", "Industrial Production",
    "Housing Starts", "Gold Reserves", "Crude Oil Production", "Gasoline Prices",
)

/**
 * The indicator categories on the indicators screen's "Overview" page.
 */
val OVERVIEW_INDICATORS = listOf(
    "GDP Growth Rate", "GDP Annual Growth Rate", "Inflation Rate", "Interest Rate",
    "Unemployment Rate", "Balance of Trade", "Current Account to GDP", "Government Debt to GDP",
)

/**
 * Countries of LIST_OF_COUNTRIES by region. The indicators screen groups a country under the
 * first region that lists it.
 */
val COUNTRIES_BY_REGION: Map<String, List<String>> = linkedMapOf(
    "America" to listOf(
        "United States", "Canada", "Mexico", "Brazil", "Argentina", "Chile", "Colombia", "Peru",
    ),
    "Europe" to listOf(
        "Euro Area", "Germany", "United Kingdom", "France", "Italy", "Spain", "Netherlands",
        "Switzerland", "Sweden", "Poland", "Belgium", "Norway", "Austria", "Ireland", "Denmark",
        "Portugal", "Greece", "Czech Republic", "Finland", "Hungary", "Romania", "Russia", "Turkey",
        "Ukraine",
    ),
    "Asia" to listOf(
        "China", "Japan", "India", "South Korea", "Indonesia", "Saudi Arabia", "Singapore",
        "Hong Kong", "Israel", "Philippines", "Thailand", "Malaysia", "Vietnam", "Taiwan",
        "United Arab Emirates", "Pakistan",
    ),
    "Africa" to listOf("South Africa", "Egypt", "Nigeria"),
    "Australia" to listOf("Australia", "New Zealand"),
)

/**
 * Flags for places that have no country short code, keyed by the upper-cased name. Callers fall
 * back to R.drawable.no_flag.
 */
val EVENT_FLAG_MAP: Map<String, Int> = mapOf(
    "WORLD" to R.drawable.earth,
)

/** The Markets tab's page when the route names none. */
val INITIAL_MARKET_TYPE = MarketType.COMMODITIES

/** Height of the bottom navigation bar. */
val BOTTOM_NAV_HEIGHT = 56.dp

data class SettingsMenuItem(
    @StringRes val title: Int,
    @DrawableRes val drawable: Int,
    val destination: String,
)

/**
 * The account screen's menu, keyed by name.
 */
val SETTINGS_MENU: Map<String, SettingsMenuItem> = linkedMapOf(
    "watchlist" to SettingsMenuItem(R.string.watchlist, R.drawable.icon_watchlist_outline, AppRoutes.WatchlistScreen.route),
    "alerts" to SettingsMenuItem(R.string.alerts, R.drawable.icon_alert_outline, AppRoutes.AlertsScreen.route),
    "settings" to SettingsMenuItem(R.string.settings, R.drawable.icon_settings_outline, AppRoutes.SettingsScreen.route),
)
