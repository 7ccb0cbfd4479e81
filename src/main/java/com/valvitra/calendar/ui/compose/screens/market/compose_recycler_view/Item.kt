/*
 * Sectioned list rows: headers with a title and market elements with a symbol, each holding
 * section and row numbers.
 */
package com.valvitra.calendar.ui.compose.screens.market.compose_recycler_view

sealed class Item(val section: Int, val row: Int) {
    data class Header(
        val sectionIndex: Int,
        val rowIndex: Int,
        val title: String,
    ) : Item(sectionIndex, rowIndex)

    data class Element(
        val sectionIndex: Int,
        val rowIndex: Int,
        val symbol: String,
    ) : Item(sectionIndex, rowIndex)
}
