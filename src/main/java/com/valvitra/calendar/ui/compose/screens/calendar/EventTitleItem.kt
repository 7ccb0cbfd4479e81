/*
 * Renders the heading row of a calendar entry: a title that takes all width left over by its
 * weight, followed by the entry's reference in the hint color.
 */
package com.valvitra.calendar.ui.compose.screens.calendar

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.valvitra.calendar.network.Calendar
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens

@Composable
fun LazyItemScope.EventTitleItem(
    calendarState: Calendar?
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(Dimens.paddingMicro),
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = if (calendarState?.teForecast != null && calendarState.teForecast.equals("indicator", true)) calendarState.category
                ?: "" else calendarState?.event
                ?: "",
            modifier = Modifier.weight(1f),
            style = AppTheme.typography.h2
        )
        // The 2dp top padding sets the reference slightly lower than the title in this top-aligned
        // row.
        Text(
            text = calendarState?.reference ?: "",
            modifier = Modifier.padding(top = 2.dp),
            color = AppTheme.colors.textHint,
            style = AppTheme.typography.body2
        )
    }
}
