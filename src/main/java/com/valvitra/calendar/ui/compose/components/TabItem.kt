/*
 * Two Compose tab composables that show a single-line, ellipsized label in a clickable container
 * and mark the selected tab with a grey background and a white bottom line at 70% alpha. TabItem
 * paints its underline over its content and, for each axis, uses either a minimum size or padding.
 * NewsTabItem stacks a label row above a Divider in a fixed-height Column and can show a close
 * icon in place of the underline. Neither keeps state: the caller passes selected and updates it
 * from onClick.
 */
package com.valvitra.calendar.ui.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.valvitra.calendar.R
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.ui.compose.theme.TEGrey

/**
 * The colour defaults depend on selected, so a caller that passes its own colours must switch them
 * itself. The clickable is disabled while selected, so tapping the current tab does nothing.
 */
@Composable
fun TabItem(
    text: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    verticalPadding: Dp = Dimens.paddingDefault,
    horizontalPadding: Dp = Dimens.paddingDefault,
    textColor: Color = if (selected) Color.White else AppTheme.colors.textHint,
    textStyle: TextStyle = AppTheme.typography.body1.copy(
        fontSize = 17.sp,
        fontWeight = FontWeight.Medium,
        textAlign = TextAlign.Center,
    ),
    backgroundColor: Color = if (selected) TEGrey else Color.Transparent,
    indicatorColor: Color = Color.White,
    indicatorHeight: Dp = 4.dp,
    shape: Shape = RectangleShape,
    minWidth: Dp = (-1).dp,
    minHeight: Dp  = 48.dp
) {
    Box(
        modifier = modifier
            .drawWithContent {
                // Content is drawn first, so the line sits on top of the background. The line is
                // centred on the bottom edge, so half the stroke lies below the bounds: with 4.dp,
                // 2.dp falls inside and 2.dp outside. The clip comes later in the chain, so it
                // does not cut that stroke.
                drawContent()
                // Underline indicator along the bottom edge of the selected tab
                if (selected) {
                    drawLine(
                        color = indicatorColor.copy(alpha = 0.7f),
                        start = Offset(0f, size.height),
                        end = Offset(size.width, size.height),
                        strokeWidth = indicatorHeight.toPx(),
                    )
                }
            }
            .clickable(enabled = !selected, onClick = onClick)
            .clip(shape)
            .background(backgroundColor, shape)
            .then(
                when {
                    // A positive minHeight replaces the vertical padding. With the default 48.dp,
                    // verticalPadding has no effect. Pass 0.dp or less to get padding instead.
                    minHeight > 0.dp -> Modifier.defaultMinSize(minHeight= minHeight)
                    else -> Modifier.padding(vertical = verticalPadding)
                }
            )
            .then(
                when {
                    // minWidth defaults to -1.dp, which fails the check, so by default the width
                    // comes from horizontalPadding rather than from a minimum size.
                    minWidth > 0.dp -> Modifier.defaultMinSize(minWidth = minWidth)
                    else -> Modifier.padding(horizontal = horizontalPadding)
                }
            ),
    ) {
        Text(
            text = text,
            modifier = Modifier.align(Alignment.Center),
            color = textColor,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = textStyle
        )
    }
}

/**
 * Unlike TabItem, this tab stays clickable while selected, and its height is fixed rather than a
 * minimum.
 */
@Composable
fun NewsTabItem(
    text: String,
    selected: Boolean,
    onClick: () -> Unit,
    showClose: Boolean = false,
    shape: Shape = RectangleShape,
    minWidth: Dp = 100.dp,
    height: Dp = 48.dp
) {
    Column(
        modifier = Modifier
            .clickable { onClick.invoke() }
            .height(height)
            .defaultMinSize(minWidth = minWidth)
            .then(
                if (selected) Modifier.background(
                    TEGrey, shape
                ) else Modifier
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // weight(1f) gives this box the height the Divider leaves free, so a selected tab without
        // the close icon centres its label in height minus 3.dp.
        Box(Modifier
            .defaultMinSize(minWidth = minWidth)
            .weight(1f)
        ) {
            Row(
                modifier = Modifier
                    .padding(horizontal = Dimens.paddingMicro)
                    .align(Alignment.Center),
                horizontalArrangement = Arrangement.spacedBy(Dimens.paddingMicro),
                verticalAlignment = Alignment.CenterVertically
            ) {
                val style = AppTheme.typography.body1.copy(
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                )

                // Same colour rule as the TabItem default, but fixed here because this composable
                // takes no colour parameter.
                val textColor = if (selected) Color.White else AppTheme.colors.textHint

                Text(
                    text = text,
                    color = textColor,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = style
                )

                if (showClose) {
                    val painter =
                        painterResource(id = R.drawable.ic_close_circle_outline)

                    // The icon has no click handler of its own, so tapping it runs the tab's
                    // onClick. It is tinted white whether or not the tab is selected.
                    Icon(
                        painter = painter,
                        contentDescription = null,
                        modifier = Modifier.size(12.dp),
                        tint = Color.White
                    )
                }
            }
        }
        // Bottom indicator for a selected tab without a close icon
        if (!showClose && selected) {
            // fillMaxWidth stretches the line to the Column's width, which is at least minWidth.
            // It is drawn only when selected and the close icon is hidden.
            Divider(
                modifier = Modifier
                    .defaultMinSize(minWidth = minWidth)
                    .fillMaxWidth()
                    .align(Alignment.CenterHorizontally)
                    .background(Color.White.copy(alpha = 0.7f)),
                color = Color.White.copy(alpha = 0.7f),
                thickness = 3.dp,
                startIndent = 0.dp
            )
        }
    }
}
