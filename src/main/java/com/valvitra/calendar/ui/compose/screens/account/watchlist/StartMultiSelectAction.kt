package com.valvitra.calendar.ui.compose.screens.account.watchlist

import androidx.compose.runtime.MutableState

internal class StartMultiSelectAction(
    private val checkedItem: MutableState<String>,
    private val checkEnabled: MutableState<Boolean>
) : () -> Unit {
    /**
     * Wraps startMultiSelect so it can be passed as a plain callback.
     */
    override operator fun invoke() {
        startMultiSelect(checkedItem, checkEnabled)
    }
}
