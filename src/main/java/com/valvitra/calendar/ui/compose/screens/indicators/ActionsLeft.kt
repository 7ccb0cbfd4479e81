/*
 * Renders the toolbar state's left actions as icon buttons, one button per entry, in the order the
 * collection iterates them.
 */
package com.valvitra.calendar.ui.compose.screens.indicators

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import com.valvitra.calendar.model.ToolbarState

class ActionsLeft(
    private val toolbarState: ToolbarState
) {

    @Composable
    operator fun invoke(rowScope: RowScope) {
        val iterator = toolbarState.actionsLeft.iterator()
        while (iterator.hasNext()) {
            val action = iterator.next()
            // Each entry's value is the click handler and its key is the drawable resource id for
            // the icon.
            IconButton(onClick = action.value) {
                LeftActionIcon(action.key).invoke()
            }
        }
    }
}
