/*
 * Offers two Material icon buttons for Compose. CircleIconButton draws a drawable resource on a
 * filled circle, and its default colours come from AppTheme's primary pair. BackArrowButton shows
 * the standard back arrow and passes taps to the given callback.
 */
package com.valvitra.calendar.ui.compose.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.valvitra.calendar.ui.compose.theme.AppTheme

@Composable
fun CircleIconButton(
    @DrawableRes iconRes: Int,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    backgroundColor: Color = AppTheme.colors.colorPrimary,
    iconColor: Color = AppTheme.colors.colorOnPrimary,
    onClick: () -> Unit
) {
    // The modifier order matters. Clipping comes before the background, so the colour fills a
    // circle and not a rectangle. Padding comes after it, so the 4dp inset falls inside the
    // coloured circle.
    IconButton(
        onClick = onClick,
        modifier = modifier
            .clip(CircleShape)
            .background(backgroundColor)
            .padding(4.dp),
        enabled = enabled
    ) {
        // The tint recolours the whole drawable with iconColor, so the resource's own colours are
        // not shown.
        Icon(
            painter = painterResource(iconRes),
            contentDescription = contentDescription,
            tint = iconColor
        )
    }
}

@Composable
fun BackArrowButton(onBackPressed: () -> Unit, modifier: Modifier = Modifier) {
    IconButton(onClick = { onBackPressed() }, modifier = modifier) {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Back"
        )
    }
}
