/*
 * Builds the account screen: a top bar drawn from a remembered toolbar state, and a body that
 * shows a settings menu grid above the account content when the user has a non-blank email. The
 * top bar reads the toolbar state during composition, and the one-time effect at the end writes
 * it, so the bar's icons and title come from that update rather than from the state's initial
 * values. The same effect reloads the account and fetches watch list and alert data only when
 * their UI state holds none. Tapping a grid card hands that menu item's destination to the
 * navigator.
 */
package com.valvitra.calendar.ui.compose.screens.account

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.valvitra.calendar.R
import com.valvitra.calendar.model.rememberToolbarState
import com.valvitra.calendar.navigator.AppRoutes
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.ui.compose.components.InverseCountryCard
import com.valvitra.calendar.ui.compose.components.TETopAppBar
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.ui.compose.utils.DeviceClass
import com.valvitra.calendar.ui.compose.utils.rememberWindowInfo
import com.valvitra.calendar.ui.viewmodel.AccountsViewModel
import com.valvitra.calendar.ui.viewmodel.AlertsViewModel
import com.valvitra.calendar.ui.viewmodel.SSOViewModel
import com.valvitra.calendar.utils.SETTINGS_MENU

import timber.log.Timber

/**
 * Takes the view models whose data the effect loads; toggleDrawer is only ever called with true,
 * from the hamburger icon.
 */
@Composable
fun AccountScreen(
    navigator: Navigator,
    accountsViewModel: AccountsViewModel,
    alertsViewModel: AlertsViewModel,
    ssoViewModel: SSOViewModel,
    toggleDrawer: (Boolean) -> Unit
) {
    // Captured here because the effect and AccountScreenContent need a Context outside composable
    // calls.
    val currentContext = LocalContext.current
    // Its deviceClass picks both the grid's minimum cell width and each cell's padding.
    val windowInfo = rememberWindowInfo()
    val toolbarState = rememberToolbarState()
    // The holder is kept, not its value, so AccountScreenContent gets the holder itself.
    val user = accountsViewModel.user
    // Turns the menu into a list of pairs for the grid's items(); the first element of each pair
    // is ignored when destructured below.
    val settingsMenu = SETTINGS_MENU.toList()

    // Runs on every composition of this function, not once per screen visit.
    Timber.d("User: ${user.value.toString()}")

    // actionsLeft may be null and is skipped with ?.forEach, while actionsRight is iterated
    // directly; onNavigateUp is passed as null instead of a lambda when showBackButton is false.
    Scaffold(topBar = {
        TETopAppBar(
            actionsLeft = {
                toolbarState.actionsLeft?.forEach { (icon, onClick) ->
                    IconButton(
                        onClick = { onClick() },
                        content = {
                            Icon(
                                painter = painterResource(id = icon),
                                contentDescription = "left",
                                tint = Color.White
                            )
                        }
                    )
                }
            },
            actionsRight = {
            toolbarState.actionsRight.forEach { (icon, onClick) ->
                IconButton(
                    onClick = { onClick() },
                    content = {
                        Icon(
                            painter = painterResource(id = icon),
                            contentDescription = "right",
                            tint = Color.White
                        )
                    }
                )
            }
        }, onNavigateUp = if(toolbarState.showBackButton) ({ navigator.back() }) else null, title ={
            if (toolbarState.showBackButton) {
                // With the back button shown, the title is the toolbar state's text; otherwise the
                // app logo is drawn in its place.
                Text(
                    text = toolbarState.title,
                    modifier = Modifier.padding(start = Dimens.paddingMicro),
                    style = AppTheme.typography.h2,
                    textAlign = TextAlign.Center,
                    color = Color.White
                )
            } else {
                Image(
                    painter = painterResource(id = R.drawable.toolbar_logo),
                    contentDescription = stringResource(R.string.loading)
                )
            }
        }, backgroundColor = Color.Black)
    }) { padding ->
        // Signed in, the menu grid takes the upper half and the account details the lower;
        // signed out, the sign-in prompt of AccountScreenContent fills the screen.
        Column(modifier = Modifier.padding(padding).fillMaxSize()) {
            // Both this Box and the one below use weight(1f), so they split the leftover height
            // equally, for example 800dp into 400dp each. When this Box is absent, the remaining
            // weighted Box gets all of it.
            if (user.value.email.isNotBlank()) Box(modifier = Modifier.weight(1f)) {
                Column(
                    modifier = Modifier
                        .padding(top = Dimens.paddingTiny, bottom = Dimens.paddingTiny, start = Dimens.paddingSmaller, end = Dimens.paddingSmaller)
                        .fillMaxWidth(),
                    horizontalAlignment = Alignment.Start,
                    verticalArrangement = Arrangement.Top
                ) {
                    if (user.value.email.isNotBlank()) {
                        // Adaptive fits as many columns as the minimum width allows. For example,
                        // 400dp of width gives 2 columns of 160dp and 800dp gives 4 columns of
                        // 200dp.
                        LazyVerticalGrid(
                            columns = GridCells.Adaptive(
                                if (windowInfo.deviceClass == DeviceClass.Tablet) 200.dp else 160.dp
                            ),
                            verticalArrangement = Arrangement.Top,
                            horizontalArrangement = Arrangement.Start,
                            content = {
                                if (user.value.email.isNotBlank()) {
                                    // clickable comes before padding, so the padding around each
                                    // card is part of its tap target.
                                    items(settingsMenu) { (_, item) ->
                                        Box(
                                            modifier = Modifier
                                                .clickable { navigator.navigate(item.destination) }
                                                .then(if (windowInfo.deviceClass == DeviceClass.Tablet) Modifier.padding(Dimens.paddingMinimal) else Modifier.padding(Dimens.paddingMicro))
                                        ) {
                                            // item.title is a string resource id resolved here,
                                            // and item.drawable is passed through as the icon id.
                                            InverseCountryCard(
                                                title = stringResource(item.title),
                                                iconId = item.drawable,
                                                divider = false
                                            )
                                        }
                                    }
                                }
                            },
                            contentPadding = PaddingValues(4.dp)
                        )
                    }
                }
            }
            Box(modifier = Modifier.weight(1f)) {
                AccountScreenContent(
                    user,
                    // The "Connect" menu: AccountMenuContent sends mail for the first and opens the store for the second.
                    listOf(AppRoutes.SendFeedbackScreen.route to R.drawable.icon_feedback_outline, AppRoutes.RateUsScreen.route to R.drawable.icon_rate_us_outline),
                    accountsViewModel, windowInfo, currentContext, navigator
                )
            }
        }
    }

    // Runs once: sets up the toolbar and loads any data that is still missing
    LaunchedEffect(Unit) {
        // getString is used because the effect body is not composable and stringResource cannot be
        // called in it. The right actions are a map keyed by drawable id, so each icon holds at
        // most one action.
        toolbarState.update(
            toolbarTitle = currentContext.getString(R.string.account),
            allowNavigateUp = false,
            toolbarRightActions = mapOf(
                R.drawable.icon_hamburger_menu to { toggleDrawer(true) }
            ),
            toolbarLeftActions = null
        )
        // Runs every time the effect starts, unlike the two loads below, which are skipped when
        // data is already present.
        accountsViewModel.reload()
        // orEmpty() treats null data the same as an empty list, so the watch list loads when it is
        // missing or has no entries.
        if (ssoViewModel.watchListUiState.value.data.orEmpty().isEmpty()) {
            ssoViewModel.loadWatchListData()
        }
        // Same check for alerts: a null or empty list triggers fetchAlerts, and any existing alert
        // data is left as is.
        if (alertsViewModel.alertsUiState.value.data.orEmpty().isEmpty()) {
            alertsViewModel.fetchAlerts()
        }
    }
}
