/*
 * Draws the toolbar's left-hand actions inside a Row. Each entry of the toolbar state's
 * actionsLeft becomes a white icon button, in the collection's iteration order, and a click runs
 * that entry's callback.
 */
package com.valvitra.calendar.ui.compose.screens.market

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource

import com.valvitra.calendar.model.ToolbarState

internal class ActionsLeft(private val toolbarState: ToolbarState) {
    @Composable
    operator fun RowScope.invoke() {
        // The entry key goes to painterResource, so it must be a drawable resource id. An empty
        // collection draws nothing.
        toolbarState.actionsLeft.forEach { pair ->
            IconButton(
                onClick = { pair.value.invoke() },
            ) {
                Icon(
                    painterResource(pair.key),
                    contentDescription = "left",
                    tint = Color.White
                )
            }
        }
    }
}
