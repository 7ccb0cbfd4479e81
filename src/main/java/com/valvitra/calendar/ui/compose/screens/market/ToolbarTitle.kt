/*
 * Fills the toolbar's title slot inside a Row. What it shows depends on the toolbar state's
 * showBackButton flag: when the flag is set it shows the toolbar title as white h2 text, and
 * otherwise it shows the app logo image.
 */
package com.valvitra.calendar.ui.compose.screens.market

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.foundation.layout.padding

import com.valvitra.calendar.R
import com.valvitra.calendar.model.ToolbarState
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens

internal class ToolbarTitle(private val toolbarState: ToolbarState) {

    @Composable
    operator fun RowScope.invoke() {
        // The flag is read on each recomposition, so changing showBackButton swaps the title and
        // the logo.
        if (toolbarState.showBackButton) {
            Text(
                toolbarState.title,
                modifier = Modifier.padding(start = Dimens.paddingMicro),
                color = Color.White,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.h2
            )
        } else {
            // With no back button, the logo takes the place of any title text, and
            // toolbarState.title is not shown.
            Image(
                painterResource(id = R.drawable.toolbar_logo),
                contentDescription = stringResource(id = R.string.loading),
            )
        }
    }
}
