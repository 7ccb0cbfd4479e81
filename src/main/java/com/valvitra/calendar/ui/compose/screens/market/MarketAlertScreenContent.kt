/*
 * Builds the market alert screen as one scrolling lazy list. From top to bottom it shows a spacer,
 * the market title, a detail row, the alert input section and the submit button. The detail row
 * appears only once a market is loaded. The modifier and value states are handed both to the input
 * section and to the submit item, so the button works with whatever that section currently holds.
 */
package com.valvitra.calendar.ui.compose.screens.market

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.network.Market
import com.valvitra.calendar.network.MarketAlertSubscriptionRequest
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.ui.viewmodel.AlertsViewModel
import com.valvitra.calendar.utils.AlertModifiers

@Suppress("FunctionName", "UNUSED_PARAMETER")
@Composable
internal fun MarketAlertScreenContent(
    paddingValues: PaddingValues,
    market: State<Market?>,
    request: MutableState<MarketAlertSubscriptionRequest>,
    navigator: Navigator,
    modifier: State<AlertModifiers>,
    isEditing: State<Boolean>,
    alertsViewModel: AlertsViewModel,
    value: MutableState<String>,
) {
    // The background is applied before the horizontal padding, so the tint also fills the padded
    // margins. Items are spaced paddingMicro apart.
    LazyColumn(
        modifier = Modifier
            .background(AppTheme.colors.uiBackgroundTint)
            .padding(horizontal = Dimens.paddingMicro)
            .fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(Dimens.paddingMicro)
    ) {
        // A fixed 10dp gap above the title, added on top of the list's item spacing.
        item(content = { Spacer(modifier = Modifier.padding(top = 10.dp)) })
        item(
            content = { with(MarketNameTitle(market)) { invoke() } }
        )
        // Because market.value is read while the list is built, the list is rebuilt when the
        // market arrives. While it is null, the title still shows but the detail row is left out.
        if (market.value != null) {
            item(
                content = { MarketDetailRowItem(market)(this) }
            )
        }
        // These are the same modifier and value state objects that the submit item below reads
        // when it is clicked.
        item(
            content = { with(MarketAlertItemContent(navigator, modifier, value)) { MarketAlert() } }
        )
        item(
            content = { MarketAlertSubmitItem(alertsViewModel, request, modifier, isEditing, value) }
        )
    }
}
