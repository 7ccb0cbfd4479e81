/*
 * Sorts pairs by their Market's date alone and ignores the first element; compareValues puts a
 * null date before any other.
 */
package com.valvitra.calendar.ui.compose.screens.account.watchlist

import com.valvitra.calendar.network.Market

import kotlin.Pair
import kotlin.comparisons.compareValues

private class MarketDateComparator<T> : Comparator<Pair<T, Market>> {
    override fun compare(o1: Pair<T, Market>, o2: Pair<T, Market>) =
        compareValues(o1.second.date, o2.second.date)

}
