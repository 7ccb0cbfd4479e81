/*
 * Renders one earnings row as a swipeable card that wraps an editable card with a delete action,
 * and delegates the row body to EarningsItemEditableCard. The shared checkedItem state holds the
 * symbol of the row being edited. An end-to-start swipe or the start action sets it, and the edit
 * action clears it. Every row reads the same state, so at most one symbol is checked at a time.
 * checkEnabled moves every unchecked row into the starting state.
 */
package com.valvitra.calendar.ui.compose.screens.earnings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.DismissDirection
import androidx.compose.material.DismissValue
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource

import com.valvitra.calendar.R
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.network.Earnings
import com.valvitra.calendar.ui.compose.components.EditableCard
import com.valvitra.calendar.ui.compose.components.EditableCardState
import com.valvitra.calendar.ui.compose.components.SwipeableCard
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.ui.viewmodel.AccountsViewModel
import com.valvitra.calendar.ui.viewmodel.EarningsViewModel
import com.valvitra.calendar.utils.CalendarGroup

internal class EarningsItemContent(
    private val tab: CalendarGroup,
    private val checkedItem: MutableState<String>,
    private val earnings: Earnings,
    private val checkEnabled: MutableState<Boolean>,
    private val accountsViewModel: AccountsViewModel,
    private val earningsViewModel: EarningsViewModel,
    private val navigator: Navigator,
    private val searchText: MutableState<String?>,
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope) {
        // Only the end-to-start swipe is offered, which matches the single DismissedToStart check
        // below.
        val dismissDirections = setOf(DismissDirection.EndToStart)

        val isWatchlist = tab == CalendarGroup.WATCHLIST

        SwipeableCard(
            modifier = Modifier.padding(bottom = Dimens.paddingNano),
            isWatchlist = isWatchlist,
            dismissDirections = dismissDirections,
            onSwipe = {
                // Swiping only marks the item as checked; the card itself is never dismissed.
                if (it == DismissValue.DismissedToStart) {
                    // The state is shared, so any previously checked row leaves EDITING when it
                    // recomposes.
                    checkedItem.value = earnings.symbol
                }

                false
            },
        ) {
            val removeIcon = painterResource(id = R.drawable.icon_remove)

            // A matching symbol takes priority over checkEnabled. If checkEnabled is true, the
            // matching row gets EDITING and the others get STARTING. If checkEnabled is false, the
            // others get DEFAULT.
            val cardState = if (checkedItem.value == earnings.symbol) {
                EditableCardState.EDITING
            } else {
                if (checkEnabled.value) EditableCardState.STARTING else EditableCardState.DEFAULT
            }

            // The gradient runs from transparent at the start to red at the end and is added only
            // for the checked row.
            val cardModifier = Modifier.then(
                if (checkedItem.value == earnings.symbol) {
                    Modifier.background(Brush.horizontalGradient(colors = listOf(Color.Transparent, Color.Red)))
                } else {
                    Modifier
                }
            )

            // Rows are matched by symbol alone, so two rows with the same symbol would both show
            // as checked.
            EditableCard(
                modifier = cardModifier,
                icon = removeIcon,
                action = "Delete",
                state = cardState,
                onStartActionClick = {
                    checkedItem.value =
                        if (checkedItem.value == earnings.symbol) "" else earnings.symbol
                },
                onEditActionClick = { checkedItem.value = "" },
                content = {
                    EarningsItemEditableCard(
                        accountsViewModel,
                        tab,
                        earnings,
                        checkEnabled,
                        checkedItem,
                        earningsViewModel,
                        navigator,
                        searchText
                    )
                },
            )
        }
    }
}
