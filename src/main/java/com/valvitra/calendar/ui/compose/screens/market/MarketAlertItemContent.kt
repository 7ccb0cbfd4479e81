/*
 * Renders the editor for one market alert inside a lazy list. A tappable row shows the chosen
 * alert modifier's name and asks the navigator to open a selection sheet. For the "percent" and
 * "number" types it also shows a value text field with minus and plus steppers. The selection
 * arrives read-only through modifierState, and the value is kept as text in valueState, which the
 * field and both steppers write. Because modifierState.value is read during composition, a new
 * selection recomposes this content and shows or hides the value editor.
 */
package com.valvitra.calendar.ui.compose.screens.market

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.valvitra.calendar.R
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.ui.compose.components.TEOutlinedTextField
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.utils.AlertModifiers
import com.valvitra.calendar.utils.extensions.toDecimalNotationString

/**
 * The caller owns both states: this class only reads modifierState and writes valueState, so the
 * typed value outlives recomposition as long as the caller keeps the same MutableState.
 */
internal class MarketAlertItemContent(
    val navigator: Navigator,
    val modifierState: State<AlertModifiers>,
    val valueState: MutableState<String>,
) {
    @Composable
    fun LazyItemScope.MarketAlert() {
        Column(
            modifier = Modifier
                .padding(vertical = Dimens.paddingDefault),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Divider()
            // The whole row is the tap target; the pick itself happens outside this class, and the
            // result only shows up here when modifierState changes.
            Row(
                modifier = Modifier
                    .clickable { navigator.showSelectAlertModifierSheet() }
                    .fillMaxSize()
                    .padding(Dimens.paddingMicro),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) lets the label take the free width, which pushes the modifier name
                // and menu icon to the row's end.
                Text(
                    "Alert Type",
                    modifier = Modifier.weight(1f),
                    style = AppTheme.typography.body1,
                    color = AppTheme.colors.textHint
                )
                Text(modifierState.value.prettyName, style = AppTheme.typography.body1)
                Icon(painterResource(R.drawable.ic_menu_open_menu), contentDescription = null, modifier = Modifier.size(28.dp))
            }
            Divider()
            // The match is exact and case-sensitive; any other type string shows only the selector
            // row and its dividers.
            if (listOf("percent", "number").contains(modifierState.value.type)) {
                Row(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(Dimens.paddingMicro),
                    horizontalArrangement = Arrangement.spacedBy(Dimens.paddingDefault),
                    verticalAlignment = Alignment.CenterVertically,
                ) {

                    // onValueChange stores every edit unfiltered; the decimal keyboard is only a
                    // hint, so valueState can hold empty or non-numeric text, which the stepper
                    // handlers must tolerate.
                    TEOutlinedTextField(
                        value = valueState.value,
                        onValueChange = { valueState.value = it },
                        modifier = Modifier
                            .width(100.dp)
                            .height(36.dp)
                            .clip(AppTheme.shapes.medium),
                        textStyle = TextStyle.Default.copy(fontSize = 14.sp),
                        shape = AppTheme.shapes.medium,
                        singleLine = true,
                        keyboardOptions = KeyboardOptions.Default.copy(
                            keyboardType = KeyboardType.Decimal,
                        ),
                        colors = TextFieldDefaults.outlinedTextFieldColors(
                            focusedBorderColor = AppTheme.colors.colorSecondary.copy(ContentAlpha.high),
                            unfocusedBorderColor = AppTheme.colors.textHint.copy(ContentAlpha.disabled),
                            disabledBorderColor = AppTheme.colors.textHint.copy(ContentAlpha.disabled),
                        ),
                        contentPadding = PaddingValues(horizontal = 8.dp, vertical = 0.dp),
                    )
                    // The unit suffix appears only for percent values; number values show the bare
                    // field.
                    if (modifierState.value.type == "percent") {
                        Text(text = "%", style = AppTheme.typography.body1,)
                    }
                    // The weighted spacer fills the leftover width so the stepper group sits at
                    // the right edge.
                    Spacer(Modifier.weight(1f))
                    Row(
                        Modifier
                            .clip(AppTheme.shapes.medium)
                            .border(1.dp, AppTheme.colors.colorSecondary, AppTheme.shapes.medium),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Percent values step by whole units, other values by 0.01
                        Icon(
                            painterResource(R.drawable.ic_baseline_remove_24),
                            "subtract",
                            modifier = Modifier
                                .clickable {
                                    try {
                                        val value = valueState.value.toDouble()
                                        // Percent truncates toward zero before stepping, so "12.7"
                                        // becomes 12 and then "11". Number subtracts 0.01 from the
                                        // double, so "1.5" becomes about 1.49, and that result is
                                        // passed to toDecimalNotationString(2). There is no lower
                                        // bound: percent "0" steps to "-1".
                                        valueState.value = if (modifierState.value.type == "percent") {
                                            (value.toInt()-1).toString()
                                        } else {
                                            (value - 0.01).toDecimalNotationString(2)
                                        }
                                    } catch (e:Exception) {
                                        // The failure is only logged; the user gets no feedback
                                        // and the text stays as typed.
                                        e.printStackTrace()
                                    }
                                }
                                .padding(
                                    horizontal = Dimens.paddingMicro,
                                    vertical = Dimens.paddingNano,
                                ),
                            tint = AppTheme.colors.colorSecondary,
                        )
                        // A thin vertical divider separates the two stepper icons inside the
                        // shared bordered, clipped container.
                        Divider(
                            Modifier
                                .width(1.2.dp)
                                .height(30.dp),
                            color = AppTheme.colors.colorSecondary
                        )
                        Icon(
                            painterResource(R.drawable.ic_baseline_add_24),
                            "add",
                            modifier = Modifier
                                .clickable {
                                    try {
                                        val value = valueState.value.toDouble()
                                        // This mirrors subtract with the opposite sign: percent
                                        // "-0.5" truncates to 0 and becomes "1", and number "2"
                                        // becomes about 2.01 before formatting.
                                        valueState.value = if (modifierState.value.type == "percent") {
                                            (value.toInt()+1).toString()
                                        } else {
                                            (value + 0.01).toDecimalNotationString(2)
                                        }
                                    } catch (e:Exception) {
                                        // As with subtract, unparsable text is logged and left
                                        // unchanged.
                                        e.printStackTrace()
                                    }
                                }
                                .padding(
                                    horizontal = Dimens.paddingMicro,
                                    vertical = Dimens.paddingNano,
                                ),
                            tint = AppTheme.colors.colorSecondary,
                        )
                    }
                }
                // The closing divider belongs to the editor branch, so the selector row alone ends
                // at the divider above this block.
                Divider()
            }
        }

    }
}
