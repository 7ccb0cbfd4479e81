/*
 * Builds the app's side drawer in Compose: generateDrawerMenu turns the current user into an
 * ordered list of DrawerItem entries, some with nested sub-menus, and TEDrawer renders that list
 * in a LazyColumn. Each entry gets one clickable row and an animated block holding its children. A
 * single string state holds the route of the one expanded parent. Tapping a parent toggles that
 * state, while tapping a leaf closes the drawer, resets the state and runs the item's
 * onClickListener with the context and navigator. The "[+]" entries call back into TEDrawer, which
 * opens the text selector and navigates to the indicators screen with the picked value.
 */
package com.valvitra.calendar.ui.compose.components

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.VisibilityThreshold
import androidx.compose.animation.core.spring
import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.valvitra.calendar.R
import com.valvitra.calendar.model.User
import com.valvitra.calendar.navigator.AppRoutes
import com.valvitra.calendar.navigator.MainRoutes
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.storage.SideMenuOptions
import com.valvitra.calendar.ui.compose.models.DrawerItem
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.ui.viewmodel.AccountsViewModel
import com.valvitra.calendar.ui.viewmodel.TEViewModel
import com.valvitra.calendar.utils.INDICATORS
import com.valvitra.calendar.utils.LIST_OF_COUNTRIES
import com.valvitra.calendar.utils.MarketType
import com.valvitra.calendar.utils.extensions.capitalizeNameWordCase
import com.valvitra.calendar.utils.extensions.openAppInStore
import java.util.Locale

@Composable
fun TEDrawer(
    accountsViewModel: AccountsViewModel,
    teViewModel: TEViewModel,
    closeDrawer: () -> Unit,
    modifier: Modifier = Modifier,
    navigator: Navigator
) {
    // Remembered without a key, so the same user holder is kept for the life of this composition;
    // reading its value below is what lets the menu follow sign-in and sign-out.
    val userState = remember {
        accountsViewModel.user
    }
    // Holds the route of the expanded parent, or "" when none is open. It starts at the Markets
    // route, so the Markets sub-menu is open the first time the drawer shows.
    val viewState = remember {
        mutableStateOf(MainRoutes.Markets.route)
    }

    val context = LocalContext.current

    // Keyed on the user value because the last entry's route, title and icon depend on user.email;
    // a new user rebuilds the whole list.
    val drawerMenuItems = remember(
        key1 = userState.value
    ) {
        derivedStateOf {
            generateDrawerMenu(
                userState.value
            ) {
                // The lambda is generateDrawerMenu's startTextSearch, called with "COUNTRIES" or
                // "INDICATORS" from the "[+]" entries; the match ignores case.
                if (it.equals("COUNTRIES", true)) {
                    // Only the first selected value is used, and an empty selection navigates
                    // nowhere. Picking country X builds IndicatorsScreen.route +
                    // "?country=X&category=", the same form as the default country entries.
                    teViewModel.textSelectorViewModel.launch(navigator, "Select Country", LIST_OF_COUNTRIES) { selectedItem ->
                        selectedItem.firstOrNull()?.let {
                            navigator.gotoScreen(
                                AppRoutes.IndicatorsScreen.route + "?country=${it}" + "&category=",
                                checkNetwork = true
                            )
                        }
                    }
                }
                // Uses country=all and puts the chosen indicator in category, matching the default
                // category entries built in generateDrawerMenu.
                if (it.equals("INDICATORS", true)) {
                    teViewModel.textSelectorViewModel.launch(navigator, "Select Indicator", INDICATORS) { selectedItem ->
                        selectedItem.firstOrNull()?.let {
                            navigator.gotoScreen(
                                AppRoutes.IndicatorsScreen.route + "?country=all" + "&category=${it}",
                                checkNetwork = true
                            )
                        }
                    }
                }
            }
        }
    }

    // Each top-level entry adds two lazy items, its row and its sub-menu block. News also adds a
    // spacer after it.
    LazyColumn(
        modifier = modifier.fillMaxHeight(),
    ) {
        item {
            Row(
                modifier = Modifier.padding(horizontal = Dimens.paddingMicro, vertical = Dimens.paddingSmall),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(R.drawable.toolbar_logo),
                    contentDescription = null
                )

                Spacer(modifier = Modifier.weight(1f))

                Icon(
                    painter = painterResource(R.drawable.icon_close_outline),
                    contentDescription = null,
                    modifier = Modifier.clickable(
                        onClick = { closeDrawer() }
                    ),
                    tint = Color.White
                )
            }
        }
        item { Spacer(modifier = Modifier.height(Dimens.paddingDefault)) }
        drawerMenuItems.value.forEach { drawerItem ->
            item {
                DrawerMenuItem(
                    modifier = Modifier
                        .clickable(
                            onClick = {
                                if (drawerItem.subMenu.isNotEmpty()) {
                                    // Tapping the open parent sets "" and collapses it. Tapping
                                    // another parent replaces the route, so at most one sub-menu
                                    // is open: with Markets open, tapping Countries closes Markets
                                    // and opens Countries.
                                    viewState.value = if (viewState.value == drawerItem.route) "" else drawerItem.route
                                } else {
                                    // The drawer is closed before the listener runs. Resetting to
                                    // the Markets route means the next opening shows Markets
                                    // expanded again.
                                    closeDrawer()
                                    viewState.value = MainRoutes.Markets.route
                                    drawerItem.onClickListener(context, navigator)
                                }
                            }
                        )
                        .padding(horizontal = Dimens.paddingSmall, vertical = Dimens.paddingSmall),
                    expanded = viewState.value == drawerItem.route,
                    item = drawerItem
                )
            }
            item {
                // Shown only for the expanded parent that has children. Enter and exit animate the
                // height from zero at full width, combined with a fade, and animateContentSize
                // smooths later size changes with a stiff spring.
                AnimatedVisibility(
                    visible = viewState.value == drawerItem.route && drawerItem.subMenu.isNotEmpty(),
                    modifier = Modifier
                        .animateContentSize(spring(stiffness = Spring.StiffnessHigh, visibilityThreshold = IntSize.VisibilityThreshold)),
                    enter = expandIn(
                        initialSize = {
                            IntSize(
                                width = it.width,
                                height = 0
                            )
                        }
                    ) + fadeIn(),
                    exit = shrinkOut(
                        targetSize = {
                            IntSize(
                                width = it.width,
                                height = 0
                            )
                        }
                    ) + fadeOut()
                ) {
                    Column {
                        // The lambda parameter shadows the outer drawerItem, so everything inside
                        // refers to the sub-entry. Clicks get the same toggle-or-navigate handling
                        // as top-level rows, with slightly tighter padding.
                        drawerItem.subMenu.forEach { drawerItem ->
                            DrawerMenuItem(
                                modifier = Modifier
                                    .clickable(
                                        onClick = {
                                            if (drawerItem.subMenu.isNotEmpty()) {
                                                viewState.value = if (viewState.value == drawerItem.route) "" else drawerItem.route
                                            } else {
                                                closeDrawer()
                                                viewState.value = MainRoutes.Markets.route
                                                drawerItem.onClickListener(context, navigator)
                                            }
                                        }
                                    )
                                    .padding(horizontal = 7.dp, vertical = 8.dp),
                                expanded = viewState.value == drawerItem.route,
                                item = drawerItem
                            )
                        }
                    }
                }
            }
            // Adds 12dp of space after the News row, separating it from the entries that follow.
            if (drawerItem.route == MainRoutes.News.route) {
                item {
                    Spacer(
                        modifier = Modifier.height(12.dp)
                    )
                }
            }
        }
    }
    // Keyed on Unit, so the filter is set once each time the drawer enters composition.
    // Lowercasing both sides with Locale.ROOT gives a case-insensitive substring match that does
    // not vary with the device locale: query "GER" matches "Germany".
    LaunchedEffect(Unit) {
        teViewModel.textSelectorViewModel.setFilter {
                query, text ->
            text.lowercase(Locale.ROOT).contains(query.lowercase(Locale.ROOT))
        }
    }
}

@Composable
fun DrawerMenuItem(modifier: Modifier = Modifier, expanded: Boolean = false, item: DrawerItem) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(Dimens.paddingDefault),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // An icon of 0 marks a sub-entry. A 20dp-wide empty box stands in for the icon, so
        // sub-entry titles start at a different offset than top-level titles with their 28dp
        // icons.
        if (item.icon == 0) {
            Box(
                modifier = Modifier.width(20.dp).height(7.dp)
            )
        } else {
            Icon(
                painter = painterResource(item.icon),
                contentDescription = null,
                modifier = Modifier.size(28.dp),
                tint = Color.White
            )
        }

        Text(
            text = item.title,
            modifier = Modifier.weight(1f),
            color = Color.White,
            style = AppTheme.typography.body2.copy(
                fontSize = 14.sp
            )
        )
        // The arrow appears only on entries with children, and it points up while the entry is
        // expanded.
        if (item.subMenu.isNotEmpty()) {
            Icon(
                painter = painterResource(if (expanded) R.drawable.ic_baseline_arrow_drop_up_24 else R.drawable.ic_baseline_arrow_drop_down_24),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = Color.White
            )
        }
    }
}

/**
 * Returns a new list on every call, and the order of the adds is the order shown in the drawer.
 * startTextSearch is the only way entries reach back to the caller.
 */
fun generateDrawerMenu(
    user: User,
    startTextSearch: (String) -> Unit
): List<DrawerItem> {
    val list = mutableListOf<DrawerItem>()

    list.add(
        DrawerItem(
            route = MainRoutes.Calendar.route,
            title = "Calendar",
            icon = R.drawable.icon_calendar_outline
        )
    )

    // Sub-entries are every MarketType except WATCHLIST, each routing to Markets.route + "?page="
    // plus the enum value, with Earnings appended last.
    list.add(
        DrawerItem(
            route = MainRoutes.Markets.route,
            title = "Markets",
            icon = R.drawable.icon_market_outline,
            subMenu = MarketType.values().mapNotNull{
                if (it != MarketType.WATCHLIST) {
                    DrawerItem(
                        route = MainRoutes.Markets.route + "?page=$it",
                        title = it.name.capitalizeNameWordCase(),
                        icon = 0,
                        onClickListener = { _, navigator ->
                            navigator.gotoScreen(MainRoutes.Markets.route + "?page=$it", checkNetwork = true)
                        }
                    )
                } else {
                    // mapNotNull drops this null, so WATCHLIST gets no Markets sub-entry; it
                    // appears as its own top-level Watchlist item.
                    null
                }
            }.plus(
                DrawerItem(
                    route = AppRoutes.EarningsScreen.route,
                    title = "Earnings",
                    icon = 0
                )
            )
        )
    )

    list.add(
        DrawerItem(
            route = AppRoutes.CountriesScreen.route,
            title = "Countries",
            icon = R.drawable.earth,
            subMenu = SideMenuOptions.DEFAULT_COUNTRIES.map {
                // Each default country routes to the indicators screen for that country, with an
                // empty category.
                DrawerItem(
                    route = AppRoutes.IndicatorsScreen.route + "?country=${it}" + "&category=",
                    title = it,
                    icon = 0
                )
            }.plus(
                DrawerItem(
                    route = "",
                    title = "[+] Countries",
                    icon = 0,
                    onClickListener = { _, _ ->
                        startTextSearch("COUNTRIES")
                    }
                )
            )
        )
    )

    list.add(
        DrawerItem(
            route = AppRoutes.IndicatorsScreen.route,
            title = "Indicators",
            icon = R.drawable.chart,
            subMenu = SideMenuOptions.DEFAULT_CATEGORIES.map {
                // Each default category routes to the indicators screen across all countries.
                DrawerItem(
                    route = AppRoutes.IndicatorsScreen.route + "?country=all" + "&category=${it}",
                    title = it,
                    icon = 0
                )
            }.plus(
                DrawerItem(
                    route = "",
                    title = "[+] Indicators",
                    icon = 0,
                    onClickListener = { _, _ ->
                        startTextSearch("INDICATORS")
                    }
                )
            )
        )
    )

    list.add(
        DrawerItem(
            route = MainRoutes.News.route,
            title = "News",
            icon = R.drawable.icon_news_outline
        )
    )

    list.add(
        DrawerItem(
            route = AppRoutes.WatchlistScreen.route,
            title = "Watchlist",
            icon = R.drawable.icon_watchlist_outline
        )
    )

    list.add(
        DrawerItem(
            route = AppRoutes.AlertsScreen.route,
            title = "Alerts",
            icon = R.drawable.icon_alert_outline
        )
    )

    list.add(
        DrawerItem(
            route = AppRoutes.SettingsScreen.route,
            title = "Settings",
            icon = R.drawable.icon_settings_outline
        )
    )

    list.add(
        DrawerItem(
            route = AppRoutes.SendFeedbackScreen.route,
            title = "Send Feedback",
            icon = R.drawable.icon_feedback_outline,
            onClickListener = { context, _ ->
                val intent = Intent(Intent.ACTION_SENDTO).apply {
                    // ACTION_SENDTO with a mailto URI limits the handlers to email apps. The
                    // subject is prefilled through EXTRA_SUBJECT.
                    data = Uri.parse("mailto:feedback@mail.example")
                    putExtra(Intent.EXTRA_SUBJECT, "Android application Customer Feedback")
                }
                try {
                    context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // No email app is installed, so there is nothing to open.
                }
            }
        )
    )

    list.add(
        DrawerItem(
            route = AppRoutes.RateUsScreen.route,
            title = "Rate Us",
            icon = R.drawable.icon_rate_us_outline,
            onClickListener = { context, _ ->
                context.openAppInStore()
            }
        )
    )

    // Signed in means a non-blank email, so an empty or whitespace-only email yields Sign In. The
    // listener tests the user captured when the list was built, and the list is rebuilt whenever
    // the user changes.
    list.add(
        DrawerItem(
            route = if (user.email.isNotBlank()) AppRoutes.SignOutSheet.route else AppRoutes.SignInScreen.route,
            title = if (user.email.isNotBlank()) "Sign Out" else "Sign In",
            icon = if (user.email.isNotBlank()) R.drawable.icon_logout else R.drawable.icon_login,
            onClickListener = { _, navigator ->
                if (user.email.isNotBlank()) {
                    // Signed-in users get a confirmation sheet rather than an immediate sign-out.
                    navigator.showConfirmLogoutSheet()
                } else {
                    navigator.gotoSignInScreen()
                }
            }
        )
    )

    return list
}
