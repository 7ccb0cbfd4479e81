/*
 * Draws one right toolbar action icon from the resource id it holds, for CalendarAlertRightActions
 * to place inside an IconButton. Unlike the left icon it passes no tint, so Icon's default tint
 * applies.
 */
package com.valvitra.calendar.ui.compose.screens.calendar

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.res.painterResource

internal class CalendarAlertRightActionIcon(
    private val icon: Int
) : Function2<Composer, Int, Unit> {

    @Composable
    operator override fun invoke(
        composer: Composer,
        changed: Int
    ) {
        // The body runs unless changed masked with 0x3 equals 0x2 and the composer is skipping. In
        // that case the else branch keeps the earlier icon.
        if ((changed and 0x3) != 0x2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -645538627, changed, -1,
                    "com.valvitra.calendar.ui.compose.screens.calendar.CalendarAlertScreen.<anonymous>" +
                        ".<anonymous>.<anonymous>.<anonymous> (CalendarAlertScreen.kt:98)"
                )
            }
            // Every right action gets the same fixed description "right", whatever the icon.
            Icon(
                painter = painterResource(icon),
                contentDescription = "right"
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
