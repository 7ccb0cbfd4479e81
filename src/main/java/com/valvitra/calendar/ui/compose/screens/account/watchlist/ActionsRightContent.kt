/*
 * Draws one white icon button per entry in toolbarState.actionsRight, using each entry's key as a
 * drawable resource id and its value as the tap handler.
 */
package com.valvitra.calendar.ui.compose.screens.account.watchlist

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.valvitra.calendar.model.ToolbarState

internal class ActionsRightContent(private val toolbarState: ToolbarState) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // The order of actionsRight sets the order of the buttons, and an empty collection draws
        // nothing.
        toolbarState.actionsRight.forEach { action ->
            IconButton(onClick = { action.value() }) {
                Icon(
                        painter = painterResource(id = action.key),
                        contentDescription = "right",
                        tint = Color.White
                )
            }
        }
    }
}
