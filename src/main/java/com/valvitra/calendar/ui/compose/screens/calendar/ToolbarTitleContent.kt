/*
 * Chooses the toolbar's center content from the toolbar state: a white text title when a back
 * button is shown, and the logo image otherwise. It takes a RowScope so it can be called from a
 * top app bar's content slot. The choice is made again from showBackButton on each recomposition.
 */
package com.valvitra.calendar.ui.compose.screens.calendar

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

class ToolbarTitleContent(
    private val toolbarState: ToolbarState
) {

    @Composable
    operator fun invoke(
        topAppBarScope: RowScope
    ) {
        // showBackButton is the only input to the choice. The title string is read only in this
        // branch, so it has no effect while the logo is shown.
        if (toolbarState.showBackButton) {
            Text(
                text = toolbarState.title,
                modifier = Modifier.padding(start = Dimens.paddingMicro),
                color = Color.White,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.h2
            )
        } else {
            // The logo's content description comes from the loading string resource, not from the
            // toolbar title.
            Image(
                painter = painterResource(
                    id = R.drawable.toolbar_logo
                ),
                contentDescription = stringResource(
                    id = R.string.loading
                )
            )
        }
    }
}
