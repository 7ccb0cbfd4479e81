/*
 * Renders the actual, previous and forecast values of a Calendar as a horizontal run of
 * label-value rows with thin vertical dividers between them. Empty values are dropped first. The
 * position of each value in the filtered list then decides its text size and where the dividers
 * go, so the first value that survives gets the large style whatever its label.
 */
package com.valvitra.calendar.ui.compose.screens.calendar

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.valvitra.calendar.network.Calendar
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens

/**
 * eventNameMaxLine only decides whether previous and forecast may appear; it does not limit any
 * text lines in this composable.
 */
class CalendarEventRows(
    private val calendar: Calendar,
    private val eventNameMaxLine: Int
) {

    @Composable
    operator fun invoke() {
        // The pairs keep the display order actual, previous, forecast, and the filter drops null,
        // blank and the literal text "null". Example: eventNameMaxLine 2, actual "1.2", previous
        // null, forecast "-0.5" leaves two rows: act in h4 and cons in caption, red because of its
        // minus sign.
        listOf(
            "act" to calendar.actual,
            "prev" to calendar.previous,
            "cons" to calendar.forecast
        )
            // With a single-line event name only the actual value is shown
            .filter { (key, value) ->
                (eventNameMaxLine > 1 || key == "act") &&
                        !value.isNullOrBlank() &&
                        value.toString() != "null"
            }
            .let { filteredValues ->
                filteredValues.forEachIndexed { index, (label, text) ->
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(Dimens.paddingMicro),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            text = "$label:",
                            color = AppTheme.colors.textHint,
                            style = AppTheme.typography.caption
                        )
                        // Any hyphen anywhere in the text picks red, not only a leading minus.
                        // After the filter the text is never null here, so orEmpty only satisfies
                        // the nullable type.
                        Text(
                            text = text.orEmpty(),
                            color = if (text?.contains("-") == true) Color.Red else Color(
                                0xFF4CAF50
                            ),
                            style = if (index == 0) AppTheme.typography.h4 else AppTheme.typography.caption,
                        )
                    }
                    // Dividers go only between rows, so n shown values produce n−1 dividers and a
                    // single value produces none.
                    if (index < filteredValues.size - 1) {
                        Divider(
                            modifier = Modifier
                                .width(1.dp)
                                .height(12.dp),
                            color = AppTheme.colors.textHint
                        )
                    }
                }
            }
    }
}
