/*
 * Draws one white icon button for each entry in the toolbar state's left-side actions. The entries
 * are shown in the map's iteration order, and each button calls its stored action when tapped.
 */
package com.valvitra.calendar.ui.compose.screens.calendar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource

import com.valvitra.calendar.model.ToolbarState

// Left-side top bar actions: one icon button per entry (icon resource -> click action).
class FilterTopBarActions(
    private val toolbarState: ToolbarState
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        for ((icon, action) in toolbarState.actionsLeft) {
            // The action is wrapped in a lambda, so it runs only on click and not during
            // composition.
            IconButton({ action.invoke() }) {
                Icon(
                    painterResource(icon),
                    "left",
                    tint = Color.White
                )
            }
        }
    }
}
