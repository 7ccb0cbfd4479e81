package com.valvitra.calendar.ui.compose.screens.account.watchlist

import androidx.compose.material.DismissValue
import androidx.compose.runtime.MutableState

internal class DismissHandler(
    private val symbol: String,
    private val checkedItem: MutableState<String>
) : (DismissValue) -> Boolean {
    override operator fun invoke(it: DismissValue): Boolean {
        // Only a swipe toward the start marks this symbol. Any other dismiss value leaves the
        // checked item as it was.
        if (it == DismissValue.DismissedToStart) {
            checkedItem.value = symbol
        }
        // The swipe only marks the item; the dismiss itself is never confirmed.
        return false
    }
}
