package com.valvitra.calendar.ui.compose.screens.account.watchlist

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

/**
 * Fills the toolbar title slot. When a back button is shown, it draws toolbarState.title as white
 * h2 text. Otherwise it draws the app logo image.
 */
internal class TitleContent(private val toolbarState: ToolbarState) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // Only showBackButton decides which branch runs, so the title string is never shown while
        // the flag is false.
        if (toolbarState.showBackButton) {
            // The start padding keeps the text away from what comes before it in the row.
            // TextAlign.Center only centres lines within the text's own width, not within the
            // toolbar.
            Text(modifier = Modifier.padding(start = Dimens.paddingMicro),
                    text = toolbarState.title,
                    style = AppTheme.typography.h2,
                    color = Color.White,
                    textAlign = TextAlign.Center)
        } else {
            // The logo's content description reuses the loading string resource.
            Image(
                    painter = painterResource(id = R.drawable.toolbar_logo),
                    contentDescription = stringResource(id = R.string.loading)
            )
        }
    }
}
