/*
 * Renders one full-width row with a radio button and a label, and reports taps through select. The
 * component holds no state of its own, so the caller must pass the new value back in as
 * isSelected.
 */
package com.valvitra.calendar.ui.compose.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens

@Composable
fun RadioSelectionItem(
    select: (Boolean) -> Unit,
    isSelected: Boolean,
    item: String,
) {
    // The click passes the negation of the current state, so tapping a row that is already
    // selected sends false. The caller decides whether the group allows deselection.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(
                onClick = { select(!isSelected) },
            )
            .padding(
                horizontal = Dimens.paddingDefault,
                vertical = Dimens.paddingMicro,
            ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        TERadioButton(isSelected, null)
        // Weight 1f lets the label fill the remaining width.
        Text(
            modifier = Modifier
                .weight(1f)
                .padding(vertical = Dimens.paddingNano)
                .padding(horizontal = Dimens.paddingMedium),
            text = item,
            color = AppTheme.colors.textPrimary,
            style = AppTheme.typography.h3,
        )
    }
}
