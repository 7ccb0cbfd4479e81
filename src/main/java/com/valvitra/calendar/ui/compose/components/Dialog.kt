/*
 * Builds the app's dialogs in layers. TERoundedDialog wraps the platform Dialog in a centered,
 * padded, shadowed surface whose height is capped to the space available, and every other dialog
 * here draws its body inside it. TEActionDialog adds an optional close button above the caller's
 * content and a row of up to two text actions below it; both TEMessageDialog overloads fill that
 * content with an optional image, title and message. TEProgressDialog shows a spinner with
 * optional texts, and TEDialogWithTealTextButton puts one full-width primary-colored button under
 * its content. None of these functions holds state; what they show and do comes from their
 * parameters.
 */
package com.valvitra.calendar.ui.compose.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.valvitra.calendar.R
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.ui.compose.utils.WindowInfo
import com.valvitra.calendar.ui.compose.utils.rememberWindowInfo
import java.util.Locale

/**
 * Draws button text in white with the theme's button style. The RowScope receiver means it can
 * only be called inside a row-shaped content slot, such as a Button's.
 */
@Composable
internal fun RowScope.DialogTealTextButtonContent(buttonText: String) {
    Text(
        text = buttonText,
        color = Color.White,
        style = AppTheme.typography.button
    )
}

/**
 * Wraps content in a white, flat Card whose width depends on the window. When the dialog uses the
 * platform default width and the box it measures in spans the whole screen, a compact window gets
 * 80% of the width and any other size class gets a fixed 320dp. Otherwise only the caller's
 * modifier applies. For example, a 400dp-wide compact screen gives a 320dp card, and a 700dp
 * non-compact screen also gives 320dp.
 */
@Composable
internal fun BoxWithConstraintsScope.TERoundedDialogBoxContent(
    modifier: Modifier,
    windowInfo: WindowInfo,
    properties: DialogProperties,
    content: @Composable () -> Unit
) {
    // Comparing maxWidth with the screen width checks that no outer layout has already narrowed
    // the box; if one has, the card keeps the width its parent and the caller's modifier give it.
    val dialogWidth = modifier.then(if(properties.usePlatformDefaultWidth && maxWidth == windowInfo.screenWidth) {
        if(windowInfo.screenWidthType == WindowInfo.WindowType.Compact) {
            Modifier.fillMaxWidth(0.8f)
        } else {
            Modifier.width(320.dp)
        }
    } else {
        Modifier
    })

    val shape = RoundedCornerShape(10.dp)

    // Contains constrains for Dialog's width only
    Card(
        modifier = dialogWidth,
        shape = shape,
        backgroundColor = Color.White,
        contentColor = Color.Black,
        elevation = 0.dp,
        content = content
    )
}

/**
 * Base of every dialog in this file: shows content in a platform Dialog, centered, with an 8dp
 * outer margin, a 12dp shadow, the theme surface color and clipping to 4dp rounded corners.
 * properties goes to the Dialog unchanged, so its flags decide whether a back press or an outside
 * tap calls onDismissRequest.
 */
@Composable
fun TERoundedDialog(
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
    properties: DialogProperties = DialogProperties(),
    content: @Composable () -> Unit
) {
    val windowInfo = rememberWindowInfo()

    Dialog(
        onDismissRequest = onDismissRequest,
        properties = properties,
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            // BoxWithConstraints supplies the maxHeight from which the surface's height cap is
            // computed.
            BoxWithConstraints {
                // Rebuild the dialog surface when the window size class changes
                key(windowInfo) {
                    // With the platform default width, the platform window limits the width;
                    // without it, the surface stretches with fillMaxWidth. Height wraps the
                    // content but never exceeds 95% of the available height, e.g. at most 760dp
                    // when 800dp is available, so the surface never fills the full height.
                    Box(
                        modifier = modifier
                            .padding(8.dp)
                            .then(if (properties.usePlatformDefaultWidth) Modifier else Modifier.fillMaxWidth())
                            .wrapContentHeight()
                            .heightIn(0.dp, maxHeight * 0.95f)
                            .shadow(12.dp, RoundedCornerShape(4.dp))
                            .background(color = AppTheme.colors.surface)
                            .clip(RoundedCornerShape(4.dp)),
                    ) {
                        content()
                    }
                }
            }
        }
    }
}

/**
 * Puts the caller's content between an optional close button and a bottom row of up to two text
 * actions, separated by a divider. A label is shown only when its text is non-null. Nothing here
 * calls onDismissRequest after an action click; only the given click callback runs.
 */
@Composable
fun TEActionDialog(
    onDismissRequest: () -> Unit,
    positiveText: String? = null,
    negativeText: String? = null,
    properties: DialogProperties = DialogProperties(),
    onPositiveClick: () -> Unit = {},
    onNegativeClick: () -> Unit = {},
    content: @Composable () -> Unit,
) {

    TERoundedDialog(onDismissRequest = onDismissRequest, properties = properties) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The close button appears only when either dismiss flag is true, and it calls
            // onDismissRequest directly. With both flags false, it is left out.
            if (properties.dismissOnClickOutside || properties.dismissOnBackPress) {
                IconButton(
                    onClick = { onDismissRequest() },
                    modifier = Modifier.align(Alignment.End),
                ) {

                }
            }
            content()

            Divider(color = AppTheme.colors.outline)

            // IntrinsicSize.Max makes the row as tall as its tallest label, so the vertical
            // divider's fillMaxHeight matches the labels rather than the whole dialog.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Max),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Each label takes weight 1f, so two actions split the width evenly and a single
                // action spans the full row. clickable comes before padding, so taps anywhere in
                // the 16dp padded area count. Uppercasing with Locale.ROOT gives the same result
                // in any device language, e.g. "cancel" becomes "CANCEL".
                negativeText?.let {
                    Text(
                        text = it.uppercase(Locale.ROOT),
                        style = AppTheme.typography.button,
                        textAlign = TextAlign.Center,
                        modifier = Modifier
                            .weight(1f)
                            .clickable { onNegativeClick() }
                            .padding(16.dp)
                    )
                }
                // The 1dp vertical separator is drawn only when both actions exist, so a single
                // action has no stray line beside it.
                if (negativeText != null && positiveText != null) {
                    Divider(
                        color = AppTheme.colors.outline,
                        modifier = Modifier
                            .fillMaxHeight()
                            .width(1.dp)
                    )
                }
                // The positive action sits to the right of the negative one and is the only label
                // tinted with the primary color.
                positiveText?.let {
                    Text(
                        text = it.uppercase(Locale.ROOT),
                        style = AppTheme.typography.button,
                        color = AppTheme.colors.colorPrimary,
                        textAlign = TextAlign.Center,
                        modifier = Modifier
                            .weight(1f)
                            .clickable { onPositiveClick() }
                            .padding(16.dp)
                    )
                }
            }
        }
    }
}

/**
 * Message dialog built on TEActionDialog. An optional 60dp image, an h4 title and a centered body
 * message are stacked in that order inside a 16dp padded column, and each is drawn only when
 * non-null.
 */
@Composable
fun TEMessageDialog(
    onDismissRequest: () -> Unit,
    painter: Painter? = null,
    title: String? = null,
    message: String? = null,
    positiveText: String? = null,
    negativeText: String? = null,
    onPositiveClick: () -> Unit = {},
    onNegativeClick: () -> Unit = {},
    properties: DialogProperties = DialogProperties(),
) {
    TEActionDialog(
        onDismissRequest = onDismissRequest,
        positiveText = positiveText,
        negativeText = negativeText,
        properties = properties,
        onPositiveClick = onPositiveClick,
        onNegativeClick = onNegativeClick,
    ) {
        Column(
            modifier = Modifier
                .padding(16.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            if (painter != null) {
                Image(
                    painter = painter, contentDescription = null,
                    modifier = Modifier
                        .padding(8.dp)
                        .size(60.dp),
                )
            }
            if (title != null) {
                Text(
                    text = title,
                    style = AppTheme.typography.h4,
                    modifier = Modifier
                        .padding(top = 16.dp)
                )
            }
            if (message != null) {
                Text(
                    text = message,
                    style = AppTheme.typography.body1,
                    textAlign = TextAlign.Center,
                    modifier = Modifier
                        .padding(top = 8.dp, bottom = 16.dp)
                )
            }
        }
    }
}

/**
 * Same layout as the String overload, but the message is an AnnotatedString, so any styled spans
 * in it are kept when it is drawn.
 */
@Composable
fun TEMessageDialog(
    onDismissRequest: () -> Unit,
    painter: Painter? = null,
    title: String? = null,
    message: AnnotatedString? = null,
    positiveText: String? = null,
    negativeText: String? = null,
    onPositiveClick: () -> Unit = {},
    onNegativeClick: () -> Unit = {},
    properties: DialogProperties = DialogProperties(),
) {
    TEActionDialog(
        onDismissRequest = onDismissRequest,
        positiveText = positiveText,
        negativeText = negativeText,
        properties = properties,
        onPositiveClick = onPositiveClick,
        onNegativeClick = onNegativeClick,
    ) {
        Column(
            modifier = Modifier
                .padding(16.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            if (painter != null) {
                Image(
                    painter = painter, contentDescription = null,
                    modifier = Modifier
                        .padding(8.dp)
                        .size(60.dp),
                )
            }
            if (title != null) {
                Text(
                    text = title,
                    style = AppTheme.typography.h4,
                    modifier = Modifier
                        .padding(top = 16.dp)
                )
            }
            if (message != null) {
                Text(
                    text = message,
                    style = AppTheme.typography.body1,
                    textAlign = TextAlign.Center,
                    modifier = Modifier
                        .padding(top = 8.dp, bottom = 16.dp)
                )
            }
        }
    }
}

/**
 * Shows a 50dp primary-colored spinner above an optional title and message, in a column at least
 * 200dp tall. By default neither a back press nor an outside tap dismisses it, and
 * onDismissRequest does nothing, so it closes only when the caller stops composing it. message
 * defaults to the loading string, and passing null hides it.
 */
@Composable
fun TEProgressDialog(
    modifier: Modifier = Modifier,
    title: String? = null,
    message: String? = stringResource(R.string.loading),
    textColor: Color = AppTheme.colors.textPrimary,
    progressColor: Color = AppTheme.colors.colorPrimary,
    onDismissRequest: () -> Unit = {},
    properties: DialogProperties = DialogProperties(
        dismissOnClickOutside = false,
        dismissOnBackPress = false
    ),
) {
    TERoundedDialog(
        onDismissRequest = onDismissRequest,
        modifier = modifier,
        properties = properties,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 200.dp)
                .padding(Dimens.paddingDefault),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            CircularProgressIndicator(
                modifier = Modifier
                    .padding(8.dp)
                    .size(50.dp),
                color = progressColor,
            )
            title?.let {
                Text(
                    text = it,
                    style = AppTheme.typography.body1,
                    color = textColor,
                    modifier = Modifier.padding(top = 8.dp),
                )
            }
            message?.let {
                Text(
                    text = it,
                    style = AppTheme.typography.body1,
                    color = textColor,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.padding(top = 8.dp),
                )
            }
        }
    }
}

/**
 * Places the caller's content above one full-width button with the primary color as its
 * background. The default padding is chained after buttonModifier, so the caller's modifiers apply
 * outside the horizontal and bottom padding.
 */
@Composable
fun TEDialogWithTealTextButton(
    onDismissRequest: () -> Unit,
    onButtonClick: () -> Unit,
    modifier: Modifier = Modifier,
    buttonModifier: Modifier = Modifier,
    properties: DialogProperties = DialogProperties(),
    buttonText: String = stringResource(R.string.okay),
    content: @Composable () -> Unit
) {
    TERoundedDialog(
        onDismissRequest = onDismissRequest,
        modifier = modifier,
        properties = properties,
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            content()
            Button(
                onClick = onButtonClick,
                modifier = buttonModifier
                    .padding(horizontal = Dimens.paddingDefault)
                    .padding(bottom = Dimens.paddingDefault)
                    .fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = AppTheme.colors.colorPrimary
                )
            ) {
                Text(text = buttonText)
            }

        }
    }
}


/**
 * Builds the same image, title and message column as TEMessageDialog, but padded by paddingDefault
 * instead of 16dp, and passes it as content to the overload above. A call with a trailing content
 * lambda resolves to that overload instead.
 */
@Composable
fun TEDialogWithTealTextButton(
    onDismissRequest: () -> Unit,
    onButtonClick: () -> Unit,
    modifier: Modifier = Modifier,
    buttonText: String = stringResource(R.string.okay),
    painter: Painter? = null,
    title: String? = null,
    message: String? = null,
    properties: DialogProperties = DialogProperties(),
) {
    TEDialogWithTealTextButton(
        onDismissRequest = onDismissRequest,
        onButtonClick = onButtonClick,
        modifier = modifier,
        properties = properties,
        buttonText = buttonText,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(Dimens.paddingDefault),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,
        ) {
            if (painter != null) {
                Image(
                    painter = painter, contentDescription = null,
                    modifier = Modifier
                        .padding(8.dp)
                        .size(60.dp),
                )
            }
            if (title != null) {
                Text(
                    text = title,
                    style = AppTheme.typography.h4,
                    modifier = Modifier
                        .padding(top = 16.dp)
                )
            }
            if (message != null) {
                Text(
                    text = message,
                    style = AppTheme.typography.body1,
                    textAlign = TextAlign.Center,
                    modifier = Modifier
                        .padding(top = 8.dp, bottom = 16.dp)
                )
            }
        }
    }
}
