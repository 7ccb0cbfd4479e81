/*
 * Builds pieces of the app's navigation graph: a nested graph of bottom-bar tab screens, a set of
 * modal bottom-sheet destinations, and helpers that register destinations with horizontal slide
 * animations. addBottomNavGraph registers each tab through parentComposable. When a caller
 * supplies no forward transitions, parentComposable compares where the old and new routes sit in
 * MainRoutes.entries to choose the slide direction. All tabs but Account are wrapped in
 * ParentComposable, which adds an optional ad banner below the screen. childComposable gives
 * screens outside the tabs a fixed slide rule keyed on a list of picker, alert and search routes,
 * and scaleIntoContainer and scaleOutOfContainer build combined scale-and-fade transitions.
 */
package com.valvitra.calendar.ui.compose

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDeepLink
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation
import androidx.navigation.navArgument

import com.google.accompanist.navigation.material.ExperimentalMaterialNavigationApi
import com.google.accompanist.navigation.material.bottomSheet
import com.valvitra.calendar.navigator.AppRoutes
import com.valvitra.calendar.navigator.MainRoutes
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.shared.BaseAppNavigator
import com.valvitra.calendar.ui.compose.screens.account.AccountScreen
import com.valvitra.calendar.ui.compose.screens.calendar.CalendarScreen
import com.valvitra.calendar.ui.compose.screens.market.MarketScreen
import com.valvitra.calendar.ui.compose.screens.news.NewsScreen
import com.valvitra.calendar.ui.compose.sheets.AlertTimeSheet
import com.valvitra.calendar.ui.compose.sheets.CalendarCategoryFilterSheet
import com.valvitra.calendar.ui.compose.sheets.ConfirmSignOutSheet
import com.valvitra.calendar.ui.compose.sheets.SelectAlertModifierSheet
import com.valvitra.calendar.ui.compose.sheets.SignInAlertSheet
import com.valvitra.calendar.ui.viewmodel.AccountsViewModel
import com.valvitra.calendar.ui.viewmodel.AlertsViewModel
import com.valvitra.calendar.ui.viewmodel.CalendarViewModel
import com.valvitra.calendar.ui.viewmodel.MarketsViewModel
import com.valvitra.calendar.ui.viewmodel.NewsViewModel
import com.valvitra.calendar.ui.viewmodel.SSOViewModel
import com.valvitra.calendar.ui.viewmodel.TEViewModel
import com.valvitra.calendar.utils.INITIAL_MARKET_TYPE
import com.valvitra.calendar.utils.MarketType

import timber.log.Timber

/**
 * Registers four tab destinations under the nested graph AppRoutes.BottomNavigation, so navigating
 * to that route opens Calendar first. Only pop transitions are set here; forward enter and exit
 * come from parentComposable's index-based defaults. Every screen and sheet that receives a view
 * model gets the same instance passed in here.
 */
fun NavGraphBuilder.addBottomNavGraph(
    navigator: Navigator,
    appNavigator: BaseAppNavigator,
    teViewModel: TEViewModel,
    newsViewModel: NewsViewModel,
    accountsViewModel: AccountsViewModel,
    calendarViewModel: CalendarViewModel,
    marketsViewModel: MarketsViewModel,
    alertsViewModel: AlertsViewModel,
    ssoViewModel: SSOViewModel,
    toggleDrawer: (isOpen: Boolean) -> Unit,
) {
    navigation(
        startDestination = MainRoutes.Calendar.route,
        route = AppRoutes.BottomNavigation.route,
    ) {

        /** Main Screen Router */
        parentComposable(
            route = MainRoutes.Calendar.route,
            popEnterTransition = { slideInHorizontally(tween(durationMillis = 500)) { initialOffsetY -> -initialOffsetY } },
            popExitTransition = { slideOutHorizontally(tween(durationMillis = 500)) { targetOffsetY -> -targetOffsetY } }
        ) {
            // On pop, the revealed Calendar slides in from the left, because the offset lambda
            // returns minus the full width. When Calendar itself is popped it leaves toward the
            // left, while the other tabs leave toward the right.
            ParentComposable(model = teViewModel) {
                CalendarScreen(
                    navigator = navigator,
                    calendarViewModel = calendarViewModel,
                    accountsViewModel = accountsViewModel,
                    alertsViewModel = alertsViewModel,
                    ssoViewModel = ssoViewModel,
                    toggleDrawer = toggleDrawer,
                )
            }
        }

        // The page query argument selects which market tab shows first. It is optional and
        // nullable: a missing value takes the navArgument default, and a null that reaches the
        // entry still resolves to INITIAL_MARKET_TYPE.name through the elvis operator.
        parentComposable(
            route = MainRoutes.Markets.route + "?page={page}",
            arguments = listOf(
                navArgument("page") {
                    defaultValue = INITIAL_MARKET_TYPE.name
                    nullable = true
                }
            ),
            popEnterTransition = { slideInHorizontally(tween(durationMillis = 500)) { initialOffsetY -> -initialOffsetY } },
            popExitTransition = { slideOutHorizontally(tween(durationMillis = 500)) { targetOffsetY -> targetOffsetY } },
        ) { entry ->
            val page = entry.arguments?.getString("page") ?: INITIAL_MARKET_TYPE.name

            ParentComposable(model = teViewModel) {
                // Because page is upper-cased first, the query value may use any letter case, but
                // it must name a MarketType constant or valueOf throws IllegalArgumentException.
                MarketScreen(
                    navigator = navigator,
                    marketViewModel = marketsViewModel,
                    accountsViewModel = accountsViewModel,
                    ssoViewModel = ssoViewModel,
                    toggleDrawer = toggleDrawer,
                    initialMarketType = MarketType.valueOf(page.uppercase())
                )
            }
        }

        parentComposable(
            route = MainRoutes.News.route,
            popEnterTransition = { slideInHorizontally(tween(durationMillis = 500)) { initialOffsetY -> -initialOffsetY } },
            popExitTransition = { slideOutHorizontally(tween(durationMillis = 500)) { targetOffsetY -> targetOffsetY } }
        ) {
            ParentComposable(model = teViewModel) {
                NewsScreen(
                    navigator = navigator,
                    newsViewModel = newsViewModel,
                    toggleDrawer = toggleDrawer,
                )
            }
        }

        parentComposable(
            route = MainRoutes.Account.route,
            popEnterTransition = { slideInHorizontally(tween(durationMillis = 500)) { initialOffsetY -> -initialOffsetY } },
            popExitTransition = { slideOutHorizontally(tween(durationMillis = 500)) { targetOffsetY -> targetOffsetY } }
        ) {
            // Account is not wrapped in ParentComposable, so no ad banner appears under it.
            AccountScreen(
                navigator = navigator,
                accountsViewModel = accountsViewModel,
                alertsViewModel = alertsViewModel,
                ssoViewModel = ssoViewModel,
                toggleDrawer = toggleDrawer,
            )
        }

    }
}

/**
 * Lays out a tab screen above an optional ad banner in one column.
 */
@Composable
private fun ParentComposable(
    model: TEViewModel,
    content: @Composable () -> Unit
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // weight(1f, fill = true) gives the content all the height left after the unweighted
        // banner is measured. The banner therefore keeps its own size at the bottom, and the
        // screen shrinks to make room.
        Box(
            modifier = Modifier.weight(1f, true),
            contentAlignment = Alignment.TopStart,
        ) { content() }

        // The banner is added only while the view model reports ads as enabled, and its adMode is
        // passed straight through.
        if (model.isAdsEnabled) {
            AdViewComposable(adMode = model.adMode) { }
        }
    }
}

/**
 * Registers five modal sheet destinations with accompanist's bottomSheet, and each sheet receives
 * the shared navigator plus the one view model it works with. These routes only display when the
 * NavController carries accompanist's BottomSheetNavigator and the host sits inside a
 * ModalBottomSheetLayout.
 */
@OptIn(ExperimentalMaterialNavigationApi::class)
fun NavGraphBuilder.addBottomSheetGraph(
    navigator: Navigator,
    appNavigator: BaseAppNavigator,
    newsViewModel: NewsViewModel,
    accountsViewModel: AccountsViewModel,
    calendarViewModel: CalendarViewModel,
    marketsViewModel: MarketsViewModel,
    alertsViewModel: AlertsViewModel,
    ssoViewModel: SSOViewModel,
    toggleDrawer: (isOpen: Boolean) -> Unit,
) {

    bottomSheet(route = AppRoutes.SignOutSheet.route) {
        ConfirmSignOutSheet(navigator = navigator, accountsViewModel = accountsViewModel)
    }

    bottomSheet(route = AppRoutes.SignInSheet.route) {
        SignInAlertSheet(navigator = navigator, accountsViewModel = accountsViewModel)
    }

    bottomSheet(route = AppRoutes.AlertTimeSheet.route) {
        AlertTimeSheet(navigator = navigator, alertsViewModel = alertsViewModel)
    }

    bottomSheet(route = AppRoutes.SelectAlertModifierSheet.route) {
        SelectAlertModifierSheet(navigator = navigator, alertsViewModel = alertsViewModel)
    }

    bottomSheet(route = AppRoutes.CalendarCategoryFilterSheet.route) {
        CalendarCategoryFilterSheet(navigator = navigator, calendarViewModel = calendarViewModel)
    }

}

/**
 * Wraps composable for tab screens. Any enter or exit transition the caller leaves null is
 * replaced by a slide whose direction follows bottom-bar order, while pop transitions are passed
 * through unchanged.
 */
fun NavGraphBuilder.parentComposable(
    route: String,
    arguments: List<NamedNavArgument> = emptyList(),
    deepLinks: List<NavDeepLink> = emptyList(),
    enterTransition: (AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition?)? = null,
    exitTransition: (AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition?)? = null,
    popEnterTransition: (AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition?)? = null,
    popExitTransition: (AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition?)? = null,
    content: @Composable AnimatedVisibilityScope.(NavBackStackEntry) -> Unit
) {
    return composable(
        route = route,
        arguments = arguments,
        deepLinks = deepLinks,
        enterTransition = enterTransition ?: {
            // Positions of both routes in the bottom bar decide the slide direction
            var initialIndex = MainRoutes.entries.indexOfFirst { item ->
                (initialState.destination.route ?: "").contains(item.route)
            }
            // Each route is matched by substring, so a templated route such as one ending in
            // "?page={page}" still finds its tab, and the first entry in MainRoutes order whose
            // route appears wins. A route that matches no tab (a null route counts as empty) gets
            // index entries.size, so it sorts after every tab; with four tabs, a child screen gets
            // index 4.
            if (initialIndex < 0) initialIndex = MainRoutes.entries.size

            var targetIndex = MainRoutes.entries.indexOfFirst { item ->
                (targetState.destination.route ?: "").contains(item.route)
            }
            if (targetIndex < 0) targetIndex = MainRoutes.entries.size

            Timber.d("parent enterTransition >> initialIndex: $initialIndex, targetIndex: $targetIndex")
            // The new screen enters from the left when it comes earlier in tab order than the old
            // one, and from the right otherwise. For example, going from index 2 to index 0 gives
            // 2 > 0, so the offset is minus the full width. Going from index 0 to a child screen
            // at index 4, or between two routes with equal index, the screen enters from the
            // right.
            slideInHorizontally(tween(durationMillis = 500)) { initialOffsetY -> if (initialIndex > targetIndex) -initialOffsetY else initialOffsetY }
        },
        exitTransition = exitTransition ?: {
            var initialIndex = MainRoutes.entries.indexOfFirst { item ->
                (initialState.destination.route ?: "").contains(item.route)
            }
            if (initialIndex < 0) initialIndex = MainRoutes.entries.size

            var targetIndex = MainRoutes.entries.indexOfFirst { item ->
                (targetState.destination.route ?: "").contains(item.route)
            }
            if (targetIndex < 0) targetIndex = MainRoutes.entries.size

            Timber.d("parent exitTransition >> initialIndex: $initialIndex, targetIndex: $targetIndex")
            // Mirrors the enter rule so both screens move the same way. When the target sits at
            // the same or a later index, the old screen leaves to the left; going from index 2 to
            // 0 it leaves to the right, while the new screen enters from the left.
            slideOutHorizontally(tween(durationMillis = 500)) { targetOffsetY -> if (initialIndex <= targetIndex) -targetOffsetY else targetOffsetY }
        },
        popEnterTransition = popEnterTransition,
        popExitTransition = popExitTransition,
        content = content,
    )
}

/**
 * Composable content Route > SubRoutes within Main Bottom Nav
 *
 * @param route String
 * @param arguments List<NamedNavArgument>
 * @param deepLinks List<NavDeepLink>
 * @param content [@kotlin.ExtensionFunctionType] [@androidx.compose.runtime.Composable]
 *     AnimatedVisibilityScope.(NavBackStackEntry) -> Unit
 */
fun NavGraphBuilder.childComposable(
    route: String,
    arguments: List<NamedNavArgument> = emptyList(),
    deepLinks: List<NavDeepLink> = emptyList(),
    content: @Composable AnimatedVisibilityScope.(NavBackStackEntry) -> Unit
) {
    // Routes are compared for exact equality with destination.route, which holds the registered
    // template, so the entries with "?page={page}" must match how those screens were registered. A
    // screen entered from one of the listed routes slides in from the left, and leaving toward one
    // of them slides out to the left; every other case moves right. No pop transitions are passed,
    // so composable's defaults apply to them.
    return composable(
        route = route,
        arguments = arguments,
        deepLinks = deepLinks,
        enterTransition = {
            slideInHorizontally(tween(durationMillis = 500)) { initialOffsetY ->
                if (listOf(
                        AppRoutes.CalendarCountryPickerScreen.route + "?page={page}",
                        AppRoutes.TimezonePickerScreen.route,
                        AppRoutes.CalendarAlertScreen.route,
                        AppRoutes.MarketAlertScreen.route,
                        AppRoutes.SearchIndicatorScreen.route + "?page={page}",
                    ).contains(initialState.destination.route)
                ) {

                    -initialOffsetY

                } else initialOffsetY
            }
        },
        exitTransition = {
            slideOutHorizontally(tween(durationMillis = 500)) { targetOffsetY ->
                if (listOf(
                        AppRoutes.CalendarCountryPickerScreen.route + "?page={page}",
                        AppRoutes.TimezonePickerScreen.route,
                        AppRoutes.CalendarAlertScreen.route,
                        AppRoutes.MarketAlertScreen.route,
                        AppRoutes.SearchIndicatorScreen.route + "?page={page}",
                    ).contains(targetState.destination.route)
                ) {

                    -targetOffsetY

                } else targetOffsetY
            }
        },
        content = content
    )
}

/**
 * Pairs a scale-in with a fade-in from fully transparent, both lasting 220 ms after a 90 ms delay.
 * initialScale defaults from direction: INWARDS (the default) starts at 1.1 and shrinks to full
 * size, while OUTWARDS starts at 0.9 and grows. An explicit initialScale overrides the direction.
 */
fun scaleIntoContainer(
    direction: ScaleTransitionDirection = ScaleTransitionDirection.INWARDS,
    initialScale: Float = if (direction == ScaleTransitionDirection.OUTWARDS) 0.9f else 1.1f
): EnterTransition {
    return scaleIn(
        animationSpec = tween(
            durationMillis = 220,
            delayMillis = 90
        ),
        initialScale = initialScale
    ) + fadeIn(
        animationSpec = tween(
            durationMillis = 220,
            delayMillis = 90
        ),
        initialAlpha = 0f
    )
}

/**
 * Scales to targetScale while fading to transparent, after a 90 ms delay. The default OUTWARDS
 * ends at 1.1, so the screen grows as it vanishes, while INWARDS ends at 0.9. The fade's tween
 * sets no duration, so it uses tween's default length rather than the scale's 220 ms.
 */
fun scaleOutOfContainer(
    direction: ScaleTransitionDirection = ScaleTransitionDirection.OUTWARDS,
    targetScale: Float = if (direction == ScaleTransitionDirection.INWARDS) 0.9f else 1.1f
): ExitTransition {
    return scaleOut(
        animationSpec = tween(
            durationMillis = 220,
            delayMillis = 90
        ),
        targetScale = targetScale
    ) + fadeOut(
        animationSpec = tween(
            delayMillis = 90
        ),
        targetAlpha = 0f
    )
}
