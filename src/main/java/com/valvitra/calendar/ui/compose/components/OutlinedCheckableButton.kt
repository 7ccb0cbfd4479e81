/*
 * Draws a full-width outlined card holding a text label and a check-mark icon, and reports taps
 * through the caller's onClick. Selection only recolors the border and the icon, while enabled
 * controls whether taps register and swaps the background for a fixed color.
 */
package com.valvitra.calendar.ui.compose.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.valvitra.calendar.R
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens

@Composable
fun OutlinedCheckableButton(
    text: String,
    isSelected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    // Clipping comes before clickable so the touch ripple stays inside the medium shape. When
    // enabled is false, taps are ignored but the selection colors still apply.
    Surface(
        modifier = modifier
            .clip(AppTheme.shapes.medium)
            .clickable(enabled = enabled, onClick = { onClick() })
            .fillMaxWidth(),
        shape = AppTheme.shapes.medium,
        color = AppTheme.colors.cardBackground.takeIf { enabled } ?: Color(0xFFE7EAED),
        border = BorderStroke(
            width = 1.dp,
            color = when {
                // The border and the icon tint both use colorSecondary when selected, so they
                // change together when the selection toggles.
                isSelected -> AppTheme.colors.colorSecondary
                else       -> AppTheme.colors.outline
            },
        ),
    ) {
        Row(
            modifier = Modifier
                .padding(horizontal = Dimens.paddingDefault, vertical = Dimens.paddingDefault),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(Dimens.spacingDefault),
        ) {

            // Weight 1f gives the label all the width left after the icon and spacing, which keeps
            // the icon pinned to the end.
            Text(
                modifier = Modifier.weight(1f),
                text = text,
                style = AppTheme.typography.h4,
            )

            // The icon is drawn in both states and has no content description, so only its tint
            // shows the selection.
            Icon(
                painter = painterResource(R.drawable.ic_check_mark_outline),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = when {
                    isSelected -> AppTheme.colors.colorSecondary
                    else       -> AppTheme.colors.outlineDarker
                },
            )
        }
    }
}
