/*
 * Wraps startMultiSelect as a no-argument tap handler that uses the shared checked-symbol and
 * check-mode states it was built with.
 */
package com.valvitra.calendar.ui.compose.screens.account.watchlist

import androidx.compose.runtime.MutableState

internal class StartMultiSelectAction(
    private val checkedItem: MutableState<String>,
    private val checkEnabled: MutableState<Boolean>
) : () -> Unit {
    override operator fun invoke() {
        startMultiSelect(checkedItem, checkEnabled)
    }
}
