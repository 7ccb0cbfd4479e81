/*
 * Adds one IconButton to the row for each actionsRight entry, each entry pairing a drawable id
 * with its click action; an empty list adds nothing.
 */
package com.valvitra.calendar.ui.compose.screens.market

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable

import com.valvitra.calendar.model.ToolbarState

/**
 * Right action icon
 */
@Composable
internal fun RowScope.MarketTopBarActionsRight(toolbarState: ToolbarState) =
    toolbarState.actionsRight.forEach { (Icon, action) ->
        IconButton(onClick = action) {
            MarketActionIcon(Icon, "right")
        }
    }
