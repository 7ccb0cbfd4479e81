/*
 * Builds flat, rounded Material buttons for the calendar UI. FlatButton is the base, a Material
 * Button with elevation flattened and a configurable corner radius. The text variants pass it a
 * one-line label through ButtonText. The outline variants wrap FlatButton in a bordered Surface of
 * the same shape and colors. FilledTextButton and OutlineTextButton fill in ButtonColors from
 * AppTheme, so callers give only text, state and a few colors.
 */
package com.valvitra.calendar.ui.compose.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.valvitra.calendar.ui.compose.theme.AppTheme

/**
 * Base button that every other button in this file ends up calling; colors, shape radius and
 * enabled state pass straight through to the Material Button.
 */
@Composable
fun FlatButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    colors: ButtonColors = ButtonDefaults.buttonColors(),
    roundness: Dp = 6.dp,
    enabled: Boolean = true,
    content: @Composable RowScope.() -> Unit
) {
    // Elevation stays at 0dp at rest and when disabled and rises only to 0.5dp on press, so the
    // button reads as flat with a faint press cue.
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        elevation = ButtonDefaults.elevation(
            defaultElevation = 0.dp,
            pressedElevation = .5.dp,
            disabledElevation = 0.dp
        ),
        shape = RoundedCornerShape(roundness),
        colors = colors,
        content = content
    )
}

/**
 * Text version of FlatButton: the label is built by ButtonText from text, allCaps and style.
 */
@Composable
fun FlatTextButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    roundness: Dp = 6.dp,
    allCaps: Boolean = false,
    colors: ButtonColors = ButtonDefaults.buttonColors(),
    style: TextStyle = MaterialTheme.typography.button,
    enabled: Boolean = true
) {
    FlatButton(
        onClick = onClick,
        modifier = modifier,
        colors = colors,
        roundness = roundness,
        enabled = enabled,
        content = { ButtonText(text, allCaps, style) }
    )
}

/**
 * Bordered button: the Surface draws the outline and background, and a full-width FlatButton sits
 * inside it.
 */
@Composable
fun FlatOutlineButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    colors: ButtonColors = ButtonDefaults.buttonColors(),
    outline: Color = MaterialTheme.colors.primary,
    roundness: Dp = 6.dp,
    enabled: Boolean = true,
    content: @Composable RowScope.() -> Unit
) {
    // The background comes from the same ButtonColors as the inner button, so the Surface and the
    // Button show one color in each enabled state.
    val bg = colors.backgroundColor(enabled = enabled)
    // When enabled the border uses outline; when disabled it takes the disabled content color
    // instead, so border and label grey out together.
    val border =
        if (enabled) {
            outline
        } else {
            colors.contentColor(enabled = enabled).value
        }
    // A 1.5dp stroke sits inside the 2dp padding given to the inner button below, so the button
    // does not cover the border.
    val stroke = BorderStroke(1.5.dp, border)

    Surface(
        modifier,
        shape = RoundedCornerShape(roundness),
        color = bg.value,
        border = stroke
    ) {
        // fillMaxWidth stretches the button across the Surface, so the whole bordered area is
        // clickable.
        FlatButton(
            onClick = onClick,
            modifier = Modifier
                .fillMaxWidth()
                .padding(2.dp),
            colors = colors,
            roundness = roundness,
            enabled = enabled,
            content = content
        )
    }
}

@Composable
fun FlatOutlineTextButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    roundness: Dp = 6.dp,
    allCaps: Boolean = false,
    colors: ButtonColors = ButtonDefaults.buttonColors(),
    outline: Color = MaterialTheme.colors.primary,
    style: TextStyle = MaterialTheme.typography.button,
    enabled: Boolean = true
) {
    // outline, roundness and enabled are passed by position after the named colors, which only
    // works because colors is already in its own parameter slot.
    FlatOutlineButton(
        onClick,
        modifier,
        colors = colors,
        outline,
        roundness,
        enabled,
        content = { ButtonText(text, allCaps, style) }
    )
}

/**
 * Shared label: one line, cut off with an ellipsis, with 8dp vertical padding.
 */
@Composable
private fun ButtonText(
    text: String,
    allCaps: Boolean = false,
    style: TextStyle = MaterialTheme.typography.button
) {
    Text(
        text = if (allCaps) text.uppercase() else text,
        modifier = Modifier.padding(vertical = 8.dp, horizontal = 0.dp),
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = style
    )
}

/**
 * Solid button whose defaults are the theme's secondary color with white text; the disabled colors
 * always come from AppTheme.
 */
@Composable
fun FilledTextButton(
    text: String,
    modifier: Modifier = Modifier,
    allCaps: Boolean = true,
    enabled: Boolean = true,
    backgroundColor: Color = AppTheme.colors.colorSecondary,
    contentColor: Color = Color.White,
    onClick: () -> Unit
) {
    FlatTextButton(
        text,
        onClick,
        modifier,
        allCaps = allCaps,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = backgroundColor,
            contentColor = contentColor,
            disabledBackgroundColor = AppTheme.colors.buttonDisabled,
            disabledContentColor = AppTheme.colors.textDisabled
        ),
        enabled = enabled
    )
}

/**
 * Outlined button with a transparent default fill; the label color is always colorPrimary,
 * whatever outline is set to.
 */
@Composable
fun OutlineTextButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    backgroundColor: Color = Color.Transparent,
    outline: Color = AppTheme.colors.colorPrimary,
    allCaps: Boolean = true,
    enabled: Boolean = true
) {
    FlatOutlineTextButton(
        text,
        onClick,
        modifier,
        allCaps = allCaps,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = backgroundColor,
            contentColor = AppTheme.colors.colorPrimary,
            disabledBackgroundColor = AppTheme.colors.cardBackground,
            disabledContentColor = AppTheme.colors.outline,
        ),
        outline = outline,
        enabled = enabled
    )
}
