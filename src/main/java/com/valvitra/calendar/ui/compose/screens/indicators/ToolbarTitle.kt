/*
 * Fills the title slot of the top app bar from the shared toolbar state. Screens that show a back
 * button get their text title, and all other screens get the app logo instead.
 */
package com.valvitra.calendar.ui.compose.screens.indicators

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

class ToolbarTitle(
    private val toolbarState: ToolbarState
) {

    @Composable
    operator fun invoke(topAppBarScope: RowScope) {
        // The back-button flag alone decides the title form, so a screen without a back button
        // never shows its title text, even when one is set.
        if(toolbarState.showBackButton) {
            Text(
                text = toolbarState.title,
                style = AppTheme.typography.h2,
                modifier = Modifier.padding(start = Dimens.paddingMicro),
                color = Color.White,
                textAlign = TextAlign.Center,
            )
        } else {
            // The logo is drawn at its intrinsic size, with no tint, padding or size modifier.
            Image(
                painter = painterResource(id = R.drawable.toolbar_logo),
                contentDescription = stringResource(id = R.string.loading),
            )
        }
    }
}
