/*
 * Fills the app bar's title slot from the toolbar state. When a back button is shown, the state's
 * title appears as centred white h2 text. Otherwise the app logo image is drawn.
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

class TopAppBarTitle(
    private val toolbarState: ToolbarState
) {

  @Composable
  operator fun invoke(rowScope: RowScope) {
    // The flag only chooses between title and logo here, and no back button is drawn by this
    // class.
    if (toolbarState.showBackButton) {
      Text(
          toolbarState.title,
          modifier = Modifier.padding(start = Dimens.paddingMicro),
          style = AppTheme.typography.h2,
          color = Color.White,
          textAlign = TextAlign.Center
      )
    } else {
      // Screen readers announce the logo using the text of the loading string resource, which
      // serves as its content description.
      Image(
        painterResource(id = R.drawable.toolbar_logo),
        stringResource(id = R.string.loading)
      )
    }
  }
}
