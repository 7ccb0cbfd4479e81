/*
 * Renders one full-width selectable row with a label and a green check icon that slides in when
 * checked and out when unchecked. The row keeps no state of its own: tapping it reports the
 * negated checked value through select, and the icon changes only once the caller passes that new
 * value back as checked.
 */
package com.valvitra.calendar.ui.compose.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.valvitra.calendar.R
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens

/**
 * The clickable comes before the padding, so the padded area also takes taps; with checked false a
 * tap sends true.
 */
@Composable
fun CheckmarkSelectionItem(select: (Boolean) -> Unit, checked: Boolean, item: String) =
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { select(!checked) }
            .padding(
                horizontal = Dimens.paddingMedium,
                vertical = Dimens.paddingSmall,
            ),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the label all width the icon leaves, so long text wraps instead of
        // pushing the icon out.
        Text(
            text = item,
            modifier = Modifier
                .weight(1f)
                .padding(vertical = Dimens.paddingNano)
                .padding(end = Dimens.paddingMedium),
            color = AppTheme.colors.textPrimary,
            style = AppTheme.typography.h3
        )
        // Offsets of -it start and end the icon one full width to its left, and each slide runs
        // 500 ms.
        AnimatedVisibility(
            visible = checked,
            enter = slideInHorizontally(
                animationSpec = tween(500),
                initialOffsetX = { -it },
            ),
            exit = slideOutHorizontally(
                animationSpec = tween(500),
                targetOffsetX = { -it },
            ),
        ) {
            Icon(
                contentDescription = StringResources.accessibilityCheckmark(),
                painter = painterResource(R.drawable.ic_check_circle),
                tint = AppTheme.colors.accentColorGreen,
                modifier = Modifier,
            )
        }
    }
