/*
 * Draws one left toolbar action as a white-tinted icon from the drawable resource id it holds.
 * CalendarAlertLeftActions makes one instance per left action and supplies it as an IconButton's
 * content.
 */
package com.valvitra.calendar.ui.compose.screens.calendar

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource

internal class CalendarAlertLeftActionIcon(
    private val icon: Int
) : Function2<Composer, Int, Unit> {

    @Composable
    operator override fun invoke(
        composer: Composer,
        changed: Int
    ) {
        // The condition is inverted from the item lambdas: the body runs unless changed masked
        // with 0x3 is 0x2 while the composer is skipping. So 0x2 with skipping on reaches the else
        // branch and keeps the old icon.
        if ((changed and 0x3) != 0x2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1213510850, changed, -1,
                    "com.valvitra.calendar.ui.compose.screens.calendar.CalendarAlertScreen.<anonymous>" +
                        ".<anonymous>.<anonymous>.<anonymous>.<anonymous> (CalendarAlertScreen.kt:85)"
                )
            }
            // icon goes straight to painterResource, so it has to name a drawable resource.
            Icon(
                painter = painterResource(icon),
                contentDescription = "left",
                tint = Color.White
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
