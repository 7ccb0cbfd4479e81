/*
 * Shows a sign-out confirmation sheet with a drag handle, a warning message and two full-width
 * buttons stacked beneath it. Both buttons close the sheet through the navigator. Only the confirm
 * button first asks the accounts view model to log out, so cancelling leaves the account state
 * untouched.
 */
package com.valvitra.calendar.ui.compose.sheets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.ui.compose.components.FilledTextButton
import com.valvitra.calendar.ui.compose.components.OutlineTextButton
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.ui.viewmodel.AccountsViewModel

/**
 * The caller supplies the navigator and view model, and the sheet keeps no state of its own.
 */
@Composable
fun ConfirmSignOutSheet(
    navigator: Navigator,
    accountsViewModel: AccountsViewModel
){
    Column(
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Sheet drag handle
        Box(
            modifier = Modifier
                .padding(Dimens.paddingMicro)
                .size(width = 40.dp, height = 4.dp)
                .clip(CircleShape)
                .background(AppTheme.colors.outline)
        )
        // Warning text, padded on all sides and centred by the outer column.
        Text(
            "You will not see your alerts and watchlist!. Do you wish to proceed?",
            modifier = Modifier.padding(Dimens.paddingDefault),
            style = AppTheme.typography.h4
        )
        // The inner column aligns its buttons to the start, and fillMaxWidth makes them span the
        // padded width.
        Column(
            modifier = Modifier.padding(Dimens.paddingDefault),
            verticalArrangement = Arrangement.spacedBy(Dimens.paddingDefault),
            horizontalAlignment = Alignment.Start
        ) {
            // Logout is requested before navigating back, so it is called while the sheet is still
            // showing.
            FilledTextButton(
                "Yes, Signout",
                modifier = Modifier.fillMaxWidth(),
                onClick = {
                    accountsViewModel.logout()
                    navigator.back()
                }
            )
            // Cancel only closes the sheet.
            OutlineTextButton(
                "Cancel",
                modifier = Modifier.fillMaxWidth(),
                onClick = {
                    navigator.back()
                },
            )
        }
    }
}
