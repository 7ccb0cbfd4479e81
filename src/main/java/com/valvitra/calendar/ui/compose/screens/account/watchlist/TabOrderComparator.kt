/*
 * Sorts pairs of name and string list by where the lowercased name appears in a fixed sortOrder
 * list, so tabs follow that order.
 */
package com.valvitra.calendar.ui.compose.screens.account.watchlist

import kotlin.comparisons.compareValues

class TabOrderComparator(private val sortOrder: List<String>) : Comparator<Pair<String, List<String>>> {

    override fun compare(a: Pair<String, List<String>>, b: Pair<String, List<String>>): Int {
        // A name absent from sortOrder gets index -1 and sorts before every listed name; the
        // entries in sortOrder must be lowercase for a match.
        return compareValues(
            sortOrder.indexOf(a.first.lowercase()),
            sortOrder.indexOf(b.first.lowercase())
        )
    }
}
