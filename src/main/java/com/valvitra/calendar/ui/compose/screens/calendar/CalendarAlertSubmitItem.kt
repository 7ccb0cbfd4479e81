/*
 * Renders the submit button for the calendar alert screen and turns its click into an
 * AlertsViewModel call. The label and the edited flag both follow isEditing; submit either reports
 * an action error or sends a copy of the request merged with the separate alert and recurring
 * states.
 */
package com.valvitra.calendar.ui.compose.screens.calendar

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.valvitra.calendar.network.CalendarSubscriptionRequest
import com.valvitra.calendar.ui.compose.components.FilledTextButton
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.ui.viewmodel.AlertsViewModel

open class CalendarAlertSubmitItem(
    private val request: MutableState<CalendarSubscriptionRequest>,
    private val alertsViewModel: AlertsViewModel,
    private val isEditing: State<Boolean>,
    private val alert: MutableState<Boolean>,
    private val recurring: MutableState<Boolean>,
) {
    @Composable
    fun LazyItemScope.Content() {
        // The label reads "Update Alert" while editing and "Create Alert" otherwise; the
        // remembered click lambda calls submit, which reads every .value at click time, so the
        // newest state is sent.
        FilledTextButton(
            text = (if (isEditing.value) "Update" else "Create") + " Alert",
            modifier = Modifier.fillMaxWidth().padding(Dimens.paddingDefault),
            onClick = remember(request, alertsViewModel, isEditing) { { submit() } },
        )
    }

    // At least one of reminder or alert must be enabled before the alert is saved
    private fun submit() {
        // Example: alert off with reminder false shows the error and nothing is created; alert off
        // with reminder true goes on to the else branch.
        if (!alert.value && request.value.reminder == false) {
            alertsViewModel.setAlertActionError("Reminder and alert are both disabled. Enable one to create the alert")
        } else {
            // The request state itself is left unchanged; alert and recurring are only merged into
            // the copy that is sent.
            alertsViewModel.createCalendarAlert(
                request = request.value.copy(alert = alert.value, recurring = recurring.value),
                edited = isEditing.value,
            )
        }
    }
}
