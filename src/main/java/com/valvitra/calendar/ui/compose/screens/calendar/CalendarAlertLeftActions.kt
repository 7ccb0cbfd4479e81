/*
 * Fills the left side of a toolbar row with one IconButton per entry in toolbarState.actionsLeft.
 * Each entry's key is an icon resource id and its value is the callback for that button. The icon
 * is drawn by CalendarAlertLeftActionIcon, wrapped with rememberComposableLambda.
 */
package com.valvitra.calendar.ui.compose.screens.calendar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.valvitra.calendar.model.ToolbarState

internal class CalendarAlertLeftActions(
    private val toolbarState: ToolbarState
) : Function3<RowScope, Composer, Int, Unit> {

    @Composable
    override operator fun invoke(
        rowScope: RowScope,
        composer: Composer,
        changed: Int
    ) {
        if ((changed and 0x11) == 0x10 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    1057791179, changed, -1,
                    "com.valvitra.calendar.ui.compose.screens.calendar.CalendarAlertScreen.<" +
                        "anonymous>.<anonymous> (CalendarAlertScreen.kt:82)"
                )
            }
            val actionsLeft = toolbarState.actionsLeft
            // Buttons follow the iteration order of actionsLeft, and an empty collection draws no
            // buttons.
            for ((key, value) in actionsLeft) {
                val icon = key
                IconButton(
                    onClick = { value() },
                    content = rememberComposableLambda(
                        -1213510850, true,
                        CalendarAlertLeftActionIcon(icon)
                    ) as @Composable () -> Unit,
                )
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
