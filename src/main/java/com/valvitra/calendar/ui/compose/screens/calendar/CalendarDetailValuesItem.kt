/*
 * Shows up to three labelled figures for the current calendar entry in one lazy list row. The
 * state is read during composition, so the row redraws when the entry changes. The label Consensus
 * shows the entry's forecast field. Values that are null or blank are skipped, so the row has
 * between zero and three columns. A value shows in red if it contains a minus sign and in green
 * otherwise.
 */
package com.valvitra.calendar.ui.compose.screens.calendar

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

import com.valvitra.calendar.network.Calendar
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens

class CalendarDetailValuesItem(
    private val calendarState: State<Calendar?>,
) {

    @Composable
    operator fun LazyItemScope.invoke() {
        val calendar = calendarState.value
        // The display order is fixed as actual, previous, consensus. A null calendar makes all
        // three values null, which leaves the row empty.
        val values = listOf(
            "Actual" to calendar?.actual,
            "Previous" to calendar?.previous,
            "Consensus" to calendar?.forecast
        )
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(Dimens.paddingLarge),
            verticalAlignment = Alignment.Top,
        ) {
            // isNullOrBlank drops empty or whitespace-only values, so the spacing appears only
            // between columns that are shown.
            values.forEach { (label, value) ->
                if (!value.isNullOrBlank())
                    Column(
                        verticalArrangement = Arrangement.spacedBy(Dimens.paddingNano),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text(
                            text = label,
                            color = AppTheme.colors.textHint,
                            style = AppTheme.typography.body1,
                        )
                        // Any hyphen in the text turns it red. For example, "-0.3%" is red and
                        // "1.2%" is green.
                        Text(
                            text = value ?: "",
                            color = if (value?.contains("-") == true) Color.Red else Color(
                                0xFF4CAF50),
                            style = AppTheme.typography.body1.copy(fontSize = 21.sp)
                        )
                    }
            }
        }
    }
}
