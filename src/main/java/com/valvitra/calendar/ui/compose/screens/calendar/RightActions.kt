/*
 * Mirrors the left-side actions for the toolbar's right side: one white icon button per
 * actionsRight entry, kept in list order.
 */
package com.valvitra.calendar.ui.compose.screens.calendar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.valvitra.calendar.model.ToolbarState

class RightActions(
    private val toolbarState: ToolbarState
) {

    @Composable
    operator fun invoke(
        topAppBarScope: RowScope
    ) {
        // Entries split into a drawable resource id and a click callback. Every icon carries the
        // same fixed content description, "right".
        toolbarState.actionsRight.forEach { (icon, res) ->
            IconButton(
                onClick = {
                    res()
                }
            ) {
                Icon(
                    painter = painterResource(icon),
                    contentDescription = "right",
                    tint = Color.White
                )
            }
        }
    }
}
