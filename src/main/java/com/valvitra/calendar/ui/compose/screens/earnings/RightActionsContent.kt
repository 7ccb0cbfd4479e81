/*
 * Draws the toolbar's right-side actions in list order; each entry pairs a drawable id with a
 * callback. An entry whose icon is the refresh drawable becomes a white spinner that cannot be
 * tapped, so its callback is never run from here. Every other entry becomes a white icon button
 * that runs its callback.
 */
package com.valvitra.calendar.ui.compose.screens.earnings

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.valvitra.calendar.R
import com.valvitra.calendar.model.ToolbarState

// Right toolbar actions; the refresh action is shown as a progress indicator instead of a button.
@Composable
internal fun RowScope.RightActionsContent(toolbarState: ToolbarState) {
    toolbarState.actionsRight.forEach { (icon, action) ->
        if (icon == R.drawable.ic_baseline_refresh_24) {
            // The 12dp horizontal padding around the 24dp spinner takes up space much like an icon
            // button. The spinner's own Center alignment overrides the Box's TopStart.
            Box(modifier = Modifier.padding(horizontal = 12.dp), contentAlignment = Alignment.TopStart) {
                CircularProgressIndicator(
                    modifier = Modifier.size(24.dp).align(Alignment.Center), color = Color.White
                )
            }
        } else {
            IconButton(
                onClick = {
                    action.invoke()
                }
            ) {
                Icon(
                    painter = painterResource(id = icon), contentDescription = "right", tint = Color.White
                )
            }
        }
    }
}
