/*
 * Swipe confirmation callback that marks a row as checked instead of dismissing it.
 */
package com.valvitra.calendar.ui.compose.screens.account.watchlist

import androidx.compose.material.DismissValue
import androidx.compose.runtime.MutableState
import timber.log.Timber

class DismissConfirmStateChange(
    private val symbol: String,
    private val index: Int,
    private val items: List<String>,
    private val checkedItem: MutableState<String>
) : (DismissValue) -> Boolean {
    override fun invoke(it: DismissValue): Boolean {
        Timber.d("confirmStateChange: $symbol, index: $index >> items: $items")
        if (it == DismissValue.DismissedToStart) {
            // An index outside items, such as 5 for a three-item list, stores an empty string.
            checkedItem.value = items.getOrNull(index) ?: ""
        }
        // Returning false rejects every state change, so the row never settles as dismissed.
        return false
    }
}
