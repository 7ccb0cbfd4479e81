/*
 * Market categories, each paired with a lowercase route string.
 */
package com.valvitra.calendar.utils

enum class MarketType(val route:String) {
    COMMODITIES("commodities"),
    CURRENCIES("currencies"),
    INDEXES("indexes"),
    BONDS("bonds"),
    CRYPTO("crypto"),

    WATCHLIST("watchlist"),
}
