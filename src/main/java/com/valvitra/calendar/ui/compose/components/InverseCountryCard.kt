/*
 * Draws a centred, full-width tile. A Column clipped to the medium shape and filled with the card
 * colour stacks a 32 dp tinted icon, the title text and, when asked, a divider. Each child is
 * spaced by Dimens.spacingDefault.
 */
package com.valvitra.calendar.ui.compose.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens

/**
 * A tile with the icon above its title, on the card colour; divider adds a line below the title.
 */
@Composable
fun InverseCountryCard(title: String, @DrawableRes iconId: Int, divider: Boolean) {
    // Clip comes before background so the fill takes the rounded shape; padding comes last so the
    // contents sit inside the coloured area.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(AppTheme.shapes.medium)
            .background(AppTheme.colors.cardBackground)
            .padding(Dimens.paddingDefault),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(Dimens.spacingDefault),
    ) {
        // The title doubles as the icon's content description, so screen readers announce the same
        // text that is shown below it.
        Icon(
            painter = painterResource(iconId),
            contentDescription = title,
            tint = AppTheme.colors.textPrimary,
            modifier = Modifier.size(32.dp),
        )
        Text(
            text = title,
            style = AppTheme.typography.body1,
            color = AppTheme.colors.textPrimary,
            textAlign = TextAlign.Center,
        )
        // The divider is a third Column child, so spacedBy also puts the default spacing between
        // it and the title.
        if (divider) {
            Divider(color = AppTheme.colors.outline)
        }
    }
}
