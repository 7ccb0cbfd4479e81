/*
 * Shows a sheet that lists every AlertModifiers entry as a checkable button and marks the one
 * whose value matches the modifier in the view model's marketAlertReq. Tapping an entry writes
 * that modifier into the request, then navigates back. If the entry's type is "none", the
 * request's value is cleared at the same time. Cancel navigates back without changing the request.
 * The request is read once on first composition and written only from a button click.
 */
package com.valvitra.calendar.ui.compose.sheets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.ui.compose.components.OutlineTextButton
import com.valvitra.calendar.ui.compose.components.OutlinedCheckableButton
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.ui.viewmodel.AlertsViewModel
import com.valvitra.calendar.utils.AlertModifiers
import com.valvitra.calendar.utils.extensions.update

@Composable
fun SelectAlertModifierSheet(
    navigator: Navigator,
    alertsViewModel: AlertsViewModel,
) {
    // Entries are matched by their value field, not by identity. If two entries share a value,
    // both show as selected, and the "none" check below uses whichever comes first.
    val options = AlertModifiers.entries

    var selectedModifier by remember {
        // Seeded once from the request's modifier, which the options are compared with. Since
        // remember has no key, later changes to the request do not reset this choice while the
        // sheet stays composed.
        mutableStateOf(alertsViewModel.marketAlertReq.value.modifier)
    }

    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Draws a rounded 40 by 4 dp bar in the outline colour at the top of the sheet. It has no
        // click handling.
        Box(
            modifier = Modifier
                .padding(Dimens.paddingNano)
                .size(40.dp, 4.dp)
                .clip(CircleShape)
                .background(AppTheme.colors.outline)
        )


        Text(
            text = "Choose alert type",
            modifier = Modifier.padding(Dimens.paddingDefault),
            style = AppTheme.typography.h3
        )

        BoxWithConstraints {

            // The list height is fixed at 70% of the height BoxWithConstraints allows. For
            // example, 600 dp available gives a 420 dp list, so long lists scroll while Cancel
            // stays visible below.
            LazyColumn(modifier = Modifier
                .fillMaxWidth()
                .height(this@BoxWithConstraints.maxHeight * 0.7f)
            ) {
                // The click handler sets the local choice before the update, because the copy
                // lambda reads selectedModifier. The update and navigator.back() run within the
                // same click.
                items(options.toList()) { option ->
                    OutlinedCheckableButton(
                        text = option.prettyName,
                        isSelected = selectedModifier == option.value,
                        onClick = {
                            selectedModifier = option.value
                            alertsViewModel.marketAlertReq.update {
                                // A "none" modifier carries no value
                                it.copy(
                                    modifier = selectedModifier,
                                    value = if (options.firstOrNull { entry ->
                                            entry.value == selectedModifier
                                        }?.type == "none") null else it.value)
                            }
                            navigator.back()
                        },
                        modifier = Modifier
                            .padding(
                                horizontal = Dimens.paddingDefault,
                                vertical = Dimens.paddingNano,
                            )
                    )
                }
                // This trailing spacer sits inside the scrolling list, so the last option is not
                // flush with the list's bottom edge.
                item {
                    Spacer(modifier = Modifier.height(Dimens.paddingMedium))
                }
            }
        }




        Spacer(modifier = Modifier.height(Dimens.paddingMedium))

        // Cancel only pops navigation and leaves marketAlertReq untouched.
        OutlineTextButton(
            text = "Cancel",
            onClick = {
                navigator.back()
                      },
            modifier = Modifier
                .padding(horizontal = Dimens.paddingDefault)
                .padding(bottom = Dimens.paddingMedium)
                .fillMaxWidth()
        )
    }

}
