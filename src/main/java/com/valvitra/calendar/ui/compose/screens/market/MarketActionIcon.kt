/*
 * Draws the painter loaded from a drawable resource id as a Material icon, always tinted white,
 * with the caller's content description.
 */
package com.valvitra.calendar.ui.compose.screens.market

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource

@Composable
internal fun MarketActionIcon(iconId: Int, contentDescription: String) =
    Icon(
        painter = painterResource(id = iconId),
        contentDescription = contentDescription,
        tint = Color.White,
    )
