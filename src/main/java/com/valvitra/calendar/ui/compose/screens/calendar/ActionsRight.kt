/*
 * Draws the toolbar's right actions in list order: each entry becomes a white icon button, except
 * one whose icon is the refresh drawable, which becomes a spinner instead.
 */
package com.valvitra.calendar.ui.compose.screens.calendar

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.valvitra.calendar.R
import com.valvitra.calendar.model.ToolbarState

class ActionsRight(
    private val toolbarState: ToolbarState
) {

  @Composable
  operator fun invoke(rowScope: RowScope) {
    toolbarState.actionsRight.forEach { (icon, action) ->
      if (icon == R.drawable.ic_baseline_refresh_24) {
        // A refresh entry is shown as a progress indicator instead of a button
        Box(
          Modifier.padding(
            horizontal = 12.dp
          )
        ) {
          // With 12 dp of padding on either side, the 24 dp spinner spans 48 dp across.
          CircularProgressIndicator(
            modifier = Modifier
              .size(24.dp)
              .align(Alignment.Center),
            color = Color.White
          )
        }
      } else {
        IconButton(onClick = { action.invoke() }) {
          RightIcon(icon)()
        }
      }
    }
  }
}
