/*
 * Sorts pairs by the date of their Market and ignores the first element of each pair.
 */
package com.valvitra.calendar.ui.compose.screens.market

import com.valvitra.calendar.network.Market
import com.valvitra.calendar.utils.extensions.parseDateTime

import java.util.Comparator
import java.util.Date

import kotlin.Pair

private class MarketScreenDateComparator<T> : Comparator<Pair<T, Market>> {
    /**
     * Captured once at construction, so every pair whose date expression is null compares as this
     * same instant and ties with the others.
     */
    private val now = Date()

    override fun compare(left: Pair<T, Market>, right: Pair<T, Market>): Int =
        compareValues(
            left.second.date?.parseDateTime() ?: now,
            right.second.date?.parseDateTime() ?: now
        )
}
