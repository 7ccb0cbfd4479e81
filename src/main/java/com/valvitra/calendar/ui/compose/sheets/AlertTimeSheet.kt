/*
 * Shows a sheet where the user picks how long before an event to be reminded, then stores that
 * choice in the alerts view model. The choice lives only in local state until Set Time is pressed.
 * Set Time then copies the value into calendarAlertReq before navigating back. Cancel navigates
 * back without touching the request.
 */
package com.valvitra.calendar.ui.compose.sheets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.ui.compose.components.FilledTextButton
import com.valvitra.calendar.ui.compose.components.OutlineTextButton
import com.valvitra.calendar.ui.compose.components.OutlinedCheckableButton
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.ui.viewmodel.AlertsViewModel
import com.valvitra.calendar.utils.extensions.update

@Composable
fun AlertTimeSheet(navigator: Navigator, alertsViewModel: AlertsViewModel) {
    // Labels map to minutes before the event, for example 12 hours is 12 × 60 = 720, while the
    // opt-out row maps to false instead of a number. The list keeps this insertion order.
    var times = mapOf(
        "Don't remind me" to false,
        "5 minutes" to 5,
        "15 minutes" to 15,
        "30 minutes" to 30,
        "60 minutes" to 60,
        "12 hours" to 720,
        "1 day" to 1440,
    )
    // Holds Any? because the values mix Int and Boolean; null means nothing picked yet.
    var selectedTime = remember { mutableStateOf<Any?>(null) }

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Small rounded bar drawn above the title.
        Box(
            Modifier
                .padding(Dimens.paddingNano)
                .size(40.dp, 4.dp)
                .clip(shape = CircleShape)
                .background(color = AppTheme.colors.outline)
        )
        Text(
            text = "Remind me before",
            modifier = Modifier.padding(Dimens.paddingDefault),
            style = AppTheme.typography.h3
        )
        // Weight 1f gives the list the leftover height, so the two buttons below stay visible
        // however many rows there are.
        LazyColumn(Modifier.weight(1f)) {
            items(times.toList()) {
                OutlinedCheckableButton(
                    text = it.first,
                    isSelected = selectedTime.value == it.second,
                    modifier = Modifier.padding(
                        horizontal = Dimens.paddingDefault,
                        vertical = Dimens.paddingNano
                    ),
                    onClick = {
                        selectedTime.value = it.second
                    })
            }
        }
        FilledTextButton(
            text = "Set Time",
            modifier = Modifier
                .padding(horizontal = Dimens.paddingDefault)
                .padding(top = Dimens.paddingMedium, bottom = Dimens.paddingDefault)
                .fillMaxWidth(),
            enabled = selectedTime.value != null,
        ) {
            // Stores the raw selection, either Int minutes or false, as reminder, and does so
            // before leaving the sheet.
            alertsViewModel.calendarAlertReq.update { it.copy(reminder = selectedTime.value) }
            navigator.back()
        }
        OutlineTextButton(
            text = "Cancel",
            onClick = { navigator.back() },
            modifier = Modifier
                .padding(horizontal = Dimens.paddingDefault)
                .padding(bottom = Dimens.paddingMedium)
                .fillMaxWidth()
        )
    }

}
