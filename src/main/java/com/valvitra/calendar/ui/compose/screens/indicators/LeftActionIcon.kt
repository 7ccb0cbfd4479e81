/*
 * Draws a single drawable resource as a white-tinted icon, and ActionsLeft wraps one inside each
 * left toolbar button.
 */
package com.valvitra.calendar.ui.compose.screens.indicators

import androidx.annotation.DrawableRes
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource

class LeftActionIcon(
    @DrawableRes private val icon: Int
) {

    @Composable
    operator fun invoke() {
        // The white tint recolours the drawable whatever its own colours are.
        Icon(
            painter = painterResource(id = icon),
            contentDescription = "left",
            tint = Color.White
        )
    }
}
