/*
 * Shows the category of the current subscription request as a heading inside a lazy list item. The
 * class is called with the item scope, a composer and a change mask, and it reads requestState on
 * each run, so a new request in that state gives the text its new category.
 */
package com.valvitra.calendar.ui.compose.screens.calendar

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.valvitra.calendar.network.CalendarSubscriptionRequest
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.utils.extensions.capitalizeWordCase

internal class CalendarAlertCategoryText(
    private val requestState: MutableState<CalendarSubscriptionRequest>
) : Function3<LazyItemScope, Composer, Int, Unit> {

    @Composable
    override operator fun invoke(
        itemScope: LazyItemScope,
        composer: Composer,
        changed: Int
    ) {
        // The body is skipped only when changed masked with 0x11 is exactly 0x10 and the composer
        // reports skipping. For example, 0x10 skips, while 0x11 or 0x00 run the body.
        if ((changed and 0x11) == 0x10 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                // Start and end of the trace section are each guarded by their own
                // isTraceInProgress check around the Text.
                traceEventStart(
                    -939949819, changed, -1,
                    "com.valvitra.calendar.ui.compose.screens.calendar.CalendarAlertScreen.<" +
                        "anonymous>.<anonymous>.<anonymous>.<anonymous> (CalendarAlertScreen.kt:155)"
                )
            }
            // A null category shows an empty string. Otherwise capitalizeWordCase is applied
            // before display in the h2 style.
            Text(
                text = requestState.value.category?.capitalizeWordCase() ?: "",
                style = AppTheme.typography.h2
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
