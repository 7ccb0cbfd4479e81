/*
 * Composable screen for creating or editing a calendar alert. It reads the pending request and the
 * existing alerts from AlertsViewModel, works out whether the request matches an alert that
 * already exists, and passes the form state to CalendarAlertScreenBody inside a Scaffold whose
 * toolbar follows a remembered toolbar state. The view model's alert action state chooses which
 * dialog shows: progress while loading, an error message, or a success message that resets the
 * action and navigates back. On first composition it records a page view and configures the
 * toolbar, adding a delete action only when editing.
 */
package com.valvitra.calendar.ui.compose.screens.calendar

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.valvitra.calendar.R
import com.valvitra.calendar.model.rememberToolbarState
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.shared.analytics.events.AnalyticsEventTypeView
import com.valvitra.calendar.shared.analytics.events.AnalyticsPageView
import com.valvitra.calendar.ui.compose.components.TEMessageDialog
import com.valvitra.calendar.ui.compose.components.TEProgressDialog
import com.valvitra.calendar.ui.compose.components.TETopAppBar
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.ui.viewmodel.AlertsViewModel
import com.valvitra.calendar.utils.extensions.capitalizeFirstCase

@Composable
fun CalendarAlertScreen(navigator: Navigator, alertsViewModel: AlertsViewModel) {

    val context = LocalContext.current
    val toolbarState = rememberToolbarState()

    // Both toggles start enabled and live here so they survive recomposition; the body receives
    // the state holders themselves and can change them.
    val emailEnabled = remember {
        mutableStateOf(true)
    }
    val appEnabled = remember {
        mutableStateOf(true)
    }

    val alertReq = alertsViewModel.calendarAlertReq
    val alertsData = alertsViewModel.alertsData

    val actionUiState by alertsViewModel.alertActionUiState

    // True when an alert already exists for the requested country and category
    val isEditingState = remember(alertsData) {
        derivedStateOf {
            // The lookup is keyed by alert type, and country and category are compared ignoring
            // case, so "US" matches "us"; an alert type with no entry yields false. Reads of
            // alertReq.value inside derivedStateOf are tracked, so a changed request recomputes
            // the flag, while a new alertsData instance rebuilds the whole derived state.
            alertsData[alertReq.value.alertType]?.any {
                it.country.equals(alertReq.value.country, true)
                        && it.category.equals(alertReq.value.category, true)
            } ?: false
        }
    }
    val isEditing by isEditingState

    Scaffold(
        topBar = {
            val topBackAction: (() -> Unit)? = if (toolbarState.showBackButton) {
                { navigator.back() }
            } else null

            TETopAppBar(
                title = {
                    if (toolbarState.showBackButton) {
                        // A title with a back arrow shows when the toolbar allows going back;
                        // otherwise the logo image takes its place.
                        Text(
                            modifier = Modifier.padding(start = Dimens.paddingMicro),
                            text = toolbarState.title,
                            color = Color.White,
                            textAlign = TextAlign.Center,
                            style = AppTheme.typography.h2
                        )
                    } else {
                        Image(
                            painter = painterResource(id = R.drawable.toolbar_logo),
                            contentDescription = stringResource(R.string.loading)
                        )
                    }
                },
                onNavigateUp = topBackAction,
                actionsRight = {
                    RightActions(toolbarState)(this)
                },
                actionsLeft = {
                    LeftActions(toolbarState)(this)
                },
                backgroundColor = Color.Black
            )
        },
        content = { paddingValues ->
            CalendarAlertScreenBody(
                alertReq,
                context,
                navigator,
                isEditingState,
                alertsViewModel,
                emailEnabled,
                appEnabled
            ).Content(paddingValues)
        }
    )

    // Only one dialog shows at a time: loading takes precedence over an error, and an error over
    // success.
    if (actionUiState.isLoading) {
        TEProgressDialog(
            message = actionUiState.data?.capitalizeFirstCase() + " alert...",
            textColor = Color.Black
        )
    } else if (actionUiState.hasError) {
        // Remembering the lambda keyed on the view model keeps the same instance across
        // recompositions instead of creating a new one each time.
        val dismissAction = remember(alertsViewModel) {
            {
                alertsViewModel.resetAlertAction()
            }
        }
        TEMessageDialog(
            onDismissRequest = dismissAction,
            painter = painterResource(R.drawable.ic_outline_info_24),
            message = actionUiState.error
                ?: "Something happened!. ${actionUiState.data} alert failed."
        )
    } else if (actionUiState.success) {
        // The action name is turned into past tense by text replacement, for example "deleting"
        // becomes "Alert successfully deleted!".
        val message =
            "Alert successfully ${actionUiState.data?.replace("ing", "ed")}!"
        // Dismissing a success clears the action state and then leaves the screen.
        val dismissAction: () -> Unit = remember(alertsViewModel, navigator) {
            {
                alertsViewModel.resetAlertAction()
                navigator.back()
            }
        }
        TEMessageDialog(
            onDismissRequest = dismissAction,
            painter = painterResource(R.drawable.ic_check_mark_outline),
            message = message
        )
    }

    // Keyed on Unit, this runs once when the screen enters composition, so isEditing is read only
    // at that moment and the delete icon is not re-evaluated if the flag changes later.
    LaunchedEffect(Unit) {
        AnalyticsEventTypeView.Page.recordPageView(AnalyticsPageView.CalendarAlertManager)

        val icons = if (isEditing) mapOf(
            R.drawable.ic_action_delete to {
                alertsViewModel.deleteCalendarAlert(alertReq.value)
            }
        ) else null

        toolbarState.update("Calendar Alert", true, null, icons)
    }
}
