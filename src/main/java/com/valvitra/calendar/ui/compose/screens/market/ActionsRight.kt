/*
 * Draws the toolbar's right-hand actions inside a Row. Each entry of actionsRight becomes either a
 * white icon button or, for the refresh drawable, a spinning progress indicator. The entry key
 * picks the icon and the entry value is the click callback.
 */
package com.valvitra.calendar.ui.compose.screens.market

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

internal class ActionsRight(private val toolbarState: ToolbarState) {
    @Composable
    operator fun RowScope.invoke() {
        toolbarState.actionsRight.forEach { pair ->
            // The refresh action is shown as a progress indicator instead of a button
            if (pair.key == R.drawable.ic_baseline_refresh_24) {
                // The 24dp indicator plus 12dp of padding on each side makes the spinner 48dp
                // wide, the same width as the icon buttons beside it, so the other actions do not
                // shift when refresh turns into a spinner.
                Box(modifier = Modifier.padding(horizontal = 12.dp)) {
                    CircularProgressIndicator(
                        modifier = Modifier
                            .size(24.dp)
                            .align(Alignment.Center),
                        color = Color.White
                    )
                }
            } else {
                // Any entry whose key is not the refresh drawable ends up here. The key must be a
                // drawable resource id for painterResource.
                IconButton(onClick = { pair.value.invoke() }) {
                    Icon(
                        painterResource(pair.key),
                        contentDescription = "right",
                        tint = Color.White
                    )
                }
            }
        }
    }
}
