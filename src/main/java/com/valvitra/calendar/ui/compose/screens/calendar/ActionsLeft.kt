/*
 * Draws one white icon button per left-action entry of the toolbar state, in list order.
 */
package com.valvitra.calendar.ui.compose.screens.calendar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import com.valvitra.calendar.model.ToolbarState

class ActionsLeft(
    private val toolbarState: ToolbarState
) {

  @Composable
  operator fun invoke(rowScope: RowScope) {
    toolbarState.actionsLeft.forEach { (icon, action) ->
      IconButton(onClick = { action.invoke() }) {
        LeftIcon(icon)()
      }
    }
  }
}
