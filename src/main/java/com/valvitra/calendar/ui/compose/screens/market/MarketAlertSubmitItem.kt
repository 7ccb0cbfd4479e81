/*
 * Draws the full-width button that submits a market alert. It is labelled "Update Alert" while
 * editing and "Create Alert" otherwise. A click passes the view model a copy of the current
 * request, with the entered value filled in, together with the editing flag.
 */
package com.valvitra.calendar.ui.compose.screens.market

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier

import com.valvitra.calendar.network.MarketAlertSubscriptionRequest
import com.valvitra.calendar.ui.compose.components.FilledTextButton
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.ui.viewmodel.AlertsViewModel
import com.valvitra.calendar.utils.AlertModifiers

@Suppress("FunctionName")
@Composable
internal fun MarketAlertSubmitItem(
    alertsViewModel: AlertsViewModel,
    request: MutableState<MarketAlertSubscriptionRequest>,
    modifier: State<AlertModifiers>,
    isEditing: State<Boolean>,
    value: MutableState<String>
) {
    // Every state is read when the click happens, so the newest entries are sent. Only the copy is
    // passed on, and the request state itself stays unchanged. For example, with type "none" and
    // "12" entered, the value sent is null.
    FilledTextButton(
        if (isEditing.value) "Update Alert" else "Create Alert",
        Modifier
            .fillMaxWidth()
            .padding(Dimens.paddingDefault)
    ) {
        // The entered value is only sent when a modifier type is selected
        alertsViewModel.createMarketAlert(
            request.value.copy(value = if (modifier.value.type != "none") value.value else null),
            isEditing.value
        )
    }
}
