/*
 * Draws the toolbar's left-side actions as white icon buttons, one for each entry of the state's
 * left action list and in list order. Tapping a button runs the callback paired with its icon.
 */
package com.valvitra.calendar.ui.compose.screens.earnings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.valvitra.calendar.model.ToolbarState

@Composable
internal fun RowScope.LeftActionsContent(toolbarState: ToolbarState) {
    // Each entry is split into a drawable resource id and a callback. An empty list draws no
    // buttons.
    toolbarState.actionsLeft.forEach { (icon, action) ->
        IconButton(
            onClick = {
                action.invoke()
            }
        ) {
            Icon(
                painter = painterResource(id = icon),
                contentDescription = "left",
                tint = Color.White
            )
        }
    }
}
