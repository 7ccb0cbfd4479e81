package com.valvitra.calendar.ui.compose.screens.news

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource

/**
 * One white icon button per map entry, in map order; each key is a drawable resource id, each
 * value its click handler.
 */
@Suppress("FunctionName")
@Composable
private fun RowScope.ActionsRight(actions: Map<Int, () -> Unit>): Unit = actions
    .forEach { (id: Int, action: () -> Unit) ->
        IconButton(
            onClick = action
        ) {
            Icon(
                painter = painterResource(id),
                contentDescription = "right",
                tint = Color.White
            )
        }
    }
