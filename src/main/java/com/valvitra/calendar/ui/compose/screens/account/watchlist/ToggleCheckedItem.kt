/*
 * Tapping the checked row clears checkedItem, and tapping any other row makes its symbol the only
 * checked value.
 */
package com.valvitra.calendar.ui.compose.screens.account.watchlist

import androidx.compose.runtime.MutableState

class ToggleCheckedItem(private val symbol: String, private val checkedItem: MutableState<String>) :
    () -> Unit {
    override fun invoke() {
        checkedItem.value = if (checkedItem.value == symbol) "" else symbol
    }
}
