/*
 * Fills the toolbar's title slot with either the title text or the logo, chosen by whether a back
 * button is shown.
 */
package com.valvitra.calendar.ui.compose.screens.market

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
 * Title and/or Logo
 */
@Composable
private fun RowScope.MarketTopBarTitleOrLogo(toolbarState: ToolbarState) {
    // With a back button, the white, centred title is drawn with small start padding; otherwise
    // the toolbar_logo drawable is drawn, described with the loading string resource.
    if (toolbarState.showBackButton)
        Text(
            text = toolbarState.title,
            modifier = Modifier.padding(start = Dimens.paddingMicro),
            color = Color.White,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.h2
        )
    else
        Image(
            painter = painterResource(id = R.drawable.toolbar_logo),
            contentDescription = stringResource(R.string.loading)
        )
}
