/*
 * Chooses the toolbar title from ToolbarState. When the back button is shown, the state's title
 * appears as centred white h2 text, and otherwise the toolbar logo image is drawn.
 */
package com.valvitra.calendar.ui.compose.screens.news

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

@Suppress("FunctionName")
@Composable
private fun RowScope.TopAppBarTitleContent(toolbarState: ToolbarState): Unit = when {
    // Only showBackButton picks the branch, and the title text is not used when the logo is shown.
    toolbarState.showBackButton -> {
        Text(
            text = toolbarState.title,
            modifier = Modifier.padding(start = Dimens.paddingMicro),
            color = Color.White,
            style = AppTheme.typography.h2,
            textAlign = TextAlign.Center,
        )
    }
    else -> {
        // The logo's content description comes from the loading string resource, not from the
        // toolbar title.
        Image(
            painter = painterResource(R.drawable.toolbar_logo),
            contentDescription = stringResource(R.string.loading)
        )
    }
}
