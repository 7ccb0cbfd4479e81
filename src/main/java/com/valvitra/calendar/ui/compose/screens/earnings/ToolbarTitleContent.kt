/*
 * Picks the toolbar's title content from the state. When the back button is shown, it draws the
 * state's title as white, centred h2 text after a micro start padding. Otherwise it shows the app
 * logo drawable.
 */
package com.valvitra.calendar.ui.compose.screens.earnings

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.valvitra.calendar.R
import com.valvitra.calendar.model.ToolbarState
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens

// Toolbar title: the screen title when a back button is shown, otherwise the app logo.
@Composable
internal fun RowScope.ToolbarTitleContent(toolbarState: ToolbarState) {
    // Only the back-button flag chooses the branch. When the flag is false, the title string is
    // ignored.
    if (toolbarState.showBackButton) {
        Text(
            text = toolbarState.title,
            modifier = Modifier.padding(start = Dimens.paddingMicro),
            color = Color.White,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.h2
        )
    } else {
        // The logo reuses the loading string as its content description, so accessibility services
        // announce that text for it.
        Image(
            painter = painterResource(id = R.drawable.toolbar_logo),
            contentDescription = stringResource(id = R.string.loading)
        )
    }
}
