/*
 * Draws a block of three tappable settings rows, separated by dividers, for use inside a lazy list
 * item: a reminder-offset row, an alert toggle and a recurring toggle. The reminder row only reads
 * the shared subscription request to pick a label, and hands editing off to the navigator's
 * alert-time sheet. The two toggle rows flip their boolean states directly. All four states come
 * from the caller, so the caller owns them, and changes to them drive recomposition of this block.
 */
package com.valvitra.calendar.ui.compose.screens.calendar

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.valvitra.calendar.R
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.network.CalendarSubscriptionRequest
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens

/**
 * Keeps no UI state of its own; besides the injected states it holds only the fixed map from
 * reminder text to label.
 */
class CalendarAlertItem(
    private val navigator: Navigator,
    private val request: MutableState<CalendarSubscriptionRequest>,
    private val alert: MutableState<Boolean>,
    private val recurring: MutableState<Boolean>
) {
    // Reminder value in minutes (as text) to its display label
    private val availabalOffsets = mapOf(
        "false" to "No",
        "5" to "5 m",
        "15" to "15 m",
        "30" to "30 m",
        "60" to "60 m",
        "720" to "12 h",
        "1440" to "1 D",
    )

    /**
     * Declared as an operator extension on LazyItemScope, so inside a lazy list item the instance
     * can be invoked like a function.
     */
    @Composable
    operator fun LazyItemScope.invoke() {
        Column(
            modifier = Modifier
                .padding(vertical = Dimens.paddingDefault),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Divider()

            // Tapping anywhere on the row opens the alert-time sheet; this row never writes to the
            // request itself, it only shows the current reminder.
            Row(
                modifier = Modifier
                    .clickable(
                        onClick = {
                            navigator.showAlertTimeSheet()
                        }
                    )
                    .fillMaxSize()
                    .padding(Dimens.paddingMicro),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Weight 1f lets the label take all spare width, which pushes the value text and
                // icon to the row's end.
                Text(
                    style = AppTheme.typography.body1,
                    text = "Remind me before",
                    color = AppTheme.colors.textHint,
                    modifier = Modifier
                        .weight(1f)
                )
                // The reminder is turned into text and every ".0" is removed before lookup. For
                // example, a reminder whose text is "15.0" becomes "15" and shows "15 m", and
                // "1440.0" shows "1 D". Text not in the map, such as "10", falls back to "No".
                Text(
                    style = AppTheme.typography.body1,
                    text = availabalOffsets[request.value.reminder.toString().replace(".0", "")] ?: "No",
                )
                Icon(
                    modifier = Modifier
                        .size(28.dp),
                    painter = painterResource(id = R.drawable.ic_menu_open_menu),
                    contentDescription = null
                )
            }

            Divider()

            // The whole row is the tap target and inverts the alert state on each tap.
            Row(
                modifier = Modifier
                    .clickable(
                        onClick = {
                            alert.value = !alert.value
                        }
                    )
                    .fillMaxSize()
                    .padding(Dimens.paddingMicro),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    style = AppTheme.typography.body1,
                    text = "Alert me after released",
                    color = AppTheme.colors.textHint,
                    modifier = Modifier
                        .weight(1f)
                )
                // onCheckedChange is null, so the Switch only displays alert.value; taps go to the
                // row's clickable, and the state is toggled once per tap.
                Switch(
                    checked = alert.value,
                    onCheckedChange = null,
                    modifier = Modifier
                        .size(28.dp),
                    colors = SwitchDefaults.colors(
                        uncheckedThumbColor = Color.Gray,
                        uncheckedTrackColor = Color.Gray,
                    )
                )
            }

            Divider()

            // Works the same way as the alert row, but inverts the recurring state.
            Row(
                modifier = Modifier
                    .clickable(
                        onClick = {
                            recurring.value = !recurring.value
                        }
                    )
                    .fillMaxSize()
                    .padding(Dimens.paddingMicro),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    style = AppTheme.typography.body1,
                    text = "Recurring",
                    color = AppTheme.colors.textHint,
                    modifier = Modifier
                        .weight(1f)
                )
                // It is display-only, like the alert switch, so the row's clickable does the
                // toggling.
                Switch(
                    checked = recurring.value,
                    onCheckedChange = null,
                    modifier = Modifier
                        .size(28.dp),
                    colors = SwitchDefaults.colors(
                        uncheckedThumbColor = Color.Gray,
                        uncheckedTrackColor = Color.Gray,
                    )
                )
            }

            // The trailing divider closes the block, so each row has a divider above and below it.
            Divider()
        }
    }
}
