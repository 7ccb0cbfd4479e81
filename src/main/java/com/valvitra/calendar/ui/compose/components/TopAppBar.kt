/*
 * Builds a top app bar on a shared base: BaseTopAppBar draws a colored, elevated Surface holding a
 * padded, full-width row, and TETopAppBar fills that row with three parts. On the left is an
 * optional back arrow followed by the left actions, then the title in h3 style, then the right
 * actions pushed to the end. The content color set on the Surface reaches all of these children.
 */
package com.valvitra.calendar.ui.compose.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens

import timber.log.Timber

@Composable
fun TETopAppBar(
    title: @Composable RowScope.() -> Unit,
    modifier: Modifier = Modifier,
    onNavigateUp: (() -> Unit)? = null,
    actionsLeft: (@Composable RowScope.() -> Unit)? = null,
    actionsRight: (@Composable RowScope.() -> Unit)? = null,
    backgroundColor: Color = AppTheme.colors.uiBackgroundSecondary,
    // A black bar's title and icons are white, in either theme.
    contentColor: Color = if (backgroundColor == Color.Black) Color.White else AppTheme.colors.textPrimary,
    elevation: Dp = 1.dp
) {
    // This runs on every recomposition, so the line is logged each time the bar recomposes.
    Timber.d("TETopAppBar onNavigateUp: $onNavigateUp")
    BaseTopAppBar(
        modifier = modifier,
        backgroundColor = backgroundColor,
        contentColor = contentColor,
        elevation = elevation
    ) {
        // Back button (if navigation is possible) followed by the left-hand actions
        Row(
            modifier = Modifier.wrapContentSize(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            onNavigateUp?.let { onClickCallback ->
                BackArrowButton(onClickCallback)
            }
            // The left actions get this wrap-content row's scope, so they sit right after the back
            // arrow.
            actionsLeft?.invoke(this)
        }
        // The title's text defaults to h3 unless the title sets its own style.
        CompositionLocalProvider(LocalTextStyle provides AppTheme.typography.h3) {
            title()
        }
        // Right-hand actions take the remaining width and are aligned to the end
        Row(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Because this row has weight 1f, it takes all leftover width, so the parent's
            // SpaceBetween has no free space to share. The title therefore sits right after the
            // left group rather than centered.
            actionsRight?.invoke(this)
        }
    }
}

@Composable
fun BaseTopAppBar(
    modifier: Modifier = Modifier,
    backgroundColor: Color = AppTheme.colors.uiBackgroundSecondary,
    contentColor: Color = AppTheme.colors.textPrimary,
    elevation: Dp = 2.dp,
    content: @Composable RowScope.() -> Unit
) {
    Surface(color = backgroundColor, contentColor = contentColor, elevation = elevation) {
        // The caller's modifier comes after the padding, the 50.dp minimum height and the full
        // width, so it acts on the inner row inside the padding, not on the Surface.
        Row(
            modifier = Modifier
                .padding(
                    horizontal = Dimens.paddingDefault,
                    vertical = Dimens.spacingDefault
                )
                .heightIn(min = 50.dp)
                .fillMaxWidth()
                .then(modifier),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The content runs in this Row's scope, which lets callers use weight, as TETopAppBar
            // does.
            content()
        }
    }
}
