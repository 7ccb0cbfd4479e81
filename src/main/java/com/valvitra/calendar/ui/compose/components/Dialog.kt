package com.valvitra.calendar.ui.compose.components

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.utils.WindowInfo

@Composable
internal fun RowScope.DialogTealTextButtonContent(buttonText: String) {
    // Text color is fixed to white whatever the surrounding content color is.
    Text(
        text = buttonText,
        color = Color.White,
        style = AppTheme.typography.button
    )
}

@Composable
internal fun BoxWithConstraintsScope.TERoundedDialogBoxContent(
    modifier: Modifier,
    windowInFo: WindowInfo,
    properties: DialogProperties,
    content: @Composable () -> Unit
) {
    // Width is changed only when platform default width is requested and the box spans the whole
    // screen. Compact screens get 80% (a 400dp screen gives 320dp); other screens get a fixed
    // 320dp.
    val dialogWidth = modifier.then(if(properties.usePlatformDefaultWidth && maxWidth == windowInFo.screenWidth) {
        if(windowInFo.screenWidthType == WindowInfo.WindowType.Compact) {
            modifier.fillMaxWidth(0.8f)
        } else {
            modifier.width(320.dp)
        }
    } else {
        modifier
    })

    // Card also clips its content to this 10dp rounded shape.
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
