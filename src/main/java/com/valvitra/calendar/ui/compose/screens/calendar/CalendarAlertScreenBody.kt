/*
 * Lays out the calendar alert screen as a tinted, full-size lazy column of five rows: a top
 * spacer, CalendarAlertHeaderItem, CalendarAlertTypeItem, CalendarAlertItem and
 * CalendarAlertSubmitItem. All rows draw on the same constructor state holders, so the submit row
 * reads whatever values the other rows leave in request, alert and recurring.
 */
package com.valvitra.calendar.ui.compose.screens.calendar

import android.content.Context

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.network.CalendarSubscriptionRequest
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.ui.viewmodel.AlertsViewModel

open class CalendarAlertScreenBody(
    private val request: MutableState<CalendarSubscriptionRequest>,
    private val context: Context,
    private val navigator: Navigator,
    private val isEditing: State<Boolean>,
    private val alertsViewModel: AlertsViewModel,
    private val alert: MutableState<Boolean>,
    private val recurring: MutableState<Boolean>,
) {
    @Composable
    fun Content(paddingValues: PaddingValues) {
        // The row list is remembered with the state holders themselves as keys, not their values,
        // so it is rebuilt only when a holder object is replaced; value changes still reach the
        // rows because each reads .value as it composes.
        LazyColumn(
            modifier = Modifier
                .background(AppTheme.colors.uiBackgroundTint)
                .padding(horizontal = Dimens.paddingMicro)
                .fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(Dimens.paddingMicro),
            content = remember<LazyListScope.() -> Unit>(request, context, navigator, isEditing, alertsViewModel) { {
                item { ComposableSingletonsCalendarAlertScreen.AlertListTopSpacer() }
                item { CalendarAlertHeaderItem(request, context) }
                item { CalendarAlertTypeItem(request) }
                // with() puts the item object in scope as receiver so its member can be called;
                // the submit row needs this because its Content is a LazyItemScope extension
                // defined inside the class.
                item { with(CalendarAlertItem(navigator, request, alert, recurring)) { invoke() } }
                item { with(CalendarAlertSubmitItem(request, alertsViewModel, isEditing, alert, recurring)) { Content() } }
            } },
        )
    }
}
