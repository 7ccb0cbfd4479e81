/*
 * Toggles one symbol in a single-selection state: selecting it replaces any other symbol, and
 * selecting it again clears the state to an empty string.
 */
package com.valvitra.calendar.ui.compose.screens.account.watchlist

import androidx.compose.runtime.MutableState

internal class ToggleCheckedAction(
    private val symbol: String,
    private val checkedItem: MutableState<String>
) : () -> Unit {
    override operator fun invoke() {
        checkedItem.value = if (this@ToggleCheckedAction.checkedItem.value == symbol) "" else symbol
    }
}
