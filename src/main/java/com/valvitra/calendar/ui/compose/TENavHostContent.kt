/*
 * Builds the app's navigation host and the chrome around it: a NavHost that fills the space left
 * over, an optional ad banner under it, and an animated bottom navigation bar at the very bottom.
 * TENavHostContent is built once with all the view models and UI state holders, and its invoke
 * composable reads those states on each recomposition. The NavHost's graph is built by
 * addNavGraphs, which passes the same view models and the drawer callbacks to each destination. It
 * registers the bottom navigation and bottom sheet graphs first, then one destination for each
 * detail, picker, alert and blocking route.
 */
package com.valvitra.calendar.ui.compose

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import androidx.navigation.navDeepLink
import com.valvitra.calendar.model.User
import com.valvitra.calendar.navigator.AppRoutes
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.shared.BaseAppNavigator
import com.valvitra.calendar.ui.viewmodel.AccountsViewModel
import com.valvitra.calendar.ui.viewmodel.AlertsViewModel
import com.valvitra.calendar.ui.viewmodel.CalendarViewModel
import com.valvitra.calendar.ui.viewmodel.EarningsViewModel
import com.valvitra.calendar.ui.viewmodel.IndicatorsViewModel
import com.valvitra.calendar.ui.viewmodel.MarketsViewModel
import com.valvitra.calendar.ui.viewmodel.NewsViewModel
import com.valvitra.calendar.ui.viewmodel.SSOViewModel
import com.valvitra.calendar.ui.viewmodel.SearchViewModel
import com.valvitra.calendar.ui.viewmodel.TEViewModel
import com.valvitra.calendar.utils.BOTTOM_NAV_HEIGHT
import kotlinx.coroutines.Job

/**
 * Holds every dependency the destinations need so that invoke only takes the scaffold padding; the
 * MutableState and State fields are read inside invoke, so changes to them recompose this content.
 */
internal class TENavHostContent(
    private val isAdShowing: MutableState<Boolean>,
    private val navigator: Navigator,
    private val appNavigator: BaseAppNavigator,
    private val teViewModel: TEViewModel,
    private val newsViewModel: NewsViewModel,
    private val accountsViewModel: AccountsViewModel,
    private val calendarViewModel: CalendarViewModel,
    private val marketsViewModel: MarketsViewModel,
    private val alertsViewModel: AlertsViewModel,
    private val ssoViewModel: SSOViewModel,
    private val openDrawer: () -> Job,
    private val closeDrawer: () -> Job,
    private val earningsViewModel: EarningsViewModel,
    private val searchViewModel: SearchViewModel,
    private val indicatorsViewModel: IndicatorsViewModel,
    private val showAds: MutableState<Boolean>,
    private val isBlockedUser: State<Boolean>,
    private val isUsingDeprecatedApp: State<Boolean>,
    private val showBottomNav: MutableState<Boolean>,
    private val user: MutableState<User>
) {
    /**
     * Lays out a Box holding an optional backdrop, then a Column with the NavHost, the ad banner
     * and the bottom bar in that order; the Column is the Box's last child, so it draws on top of
     * the backdrop.
     */
    @Composable
    operator fun invoke(
        paddingValues: PaddingValues
    ) {
        // The scaffold padding is applied once here, so the backdrop and the whole Column sit
        // inside the same padded area.
        Box(
            modifier = Modifier.padding(paddingValues),
            contentAlignment = Alignment.TopStart
        ) {
            // While an ad is showing, a strip the height of the bottom bar is painted in the
            // surface colour at the bottom of the Box, behind the Column.
            if (isAdShowing.value) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(BOTTOM_NAV_HEIGHT)
                        .align(Alignment.BottomCenter)
                        .background(MaterialTheme.colors.surface)
                )
            }

            // Column children are stacked from the top, so the order below decides the vertical
            // order on screen: content, then ad, then bottom bar.
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // weight(1f) makes the NavHost take only the height left after the unweighted ad
                // and bottom bar are measured; with neither shown, it fills the Column.
                NavHost(
                    navController = navigator.navController,
                    startDestination = AppRoutes.BottomNavigation.route,
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth(),
                    builder = remember(
                        navigator,
                        appNavigator,
                        teViewModel,
                        newsViewModel,
                        accountsViewModel,
                        calendarViewModel,
                        marketsViewModel,
                        alertsViewModel,
                        ssoViewModel,
                        openDrawer,
                        closeDrawer,
                        earningsViewModel,
                        searchViewModel,
                        indicatorsViewModel
                    ) {
                        {
                            // The builder lambda is remembered with every dependency it captures
                            // as a key, so the same lambda instance is kept across recompositions;
                            // a new one is made only when one of these references changes, and
                            // then the graph is built again with the new values.
                            addNavGraphs(
                                navigator = navigator,
                                appNavigator = appNavigator,
                                teViewModel = teViewModel,
                                newsViewModel = newsViewModel,
                                accountsViewModel = accountsViewModel,
                                calendarViewModel = calendarViewModel,
                                marketsViewModel = marketsViewModel,
                                alertsViewModel = alertsViewModel,
                                ssoViewModel = ssoViewModel,
                                indicatorsViewModel = indicatorsViewModel,
                                openDrawer = openDrawer,
                                closeDrawer = closeDrawer,
                                earningsViewModel = earningsViewModel,
                                searchViewModel = searchViewModel
                            )
                        }
                    }
                )

                // Both conditions must hold: the view model must allow ads and showAds must be
                // true; if either is false, no ad composable is placed and the NavHost takes the
                // freed height.
                if (teViewModel.isAdsEnabled && showAds.value) {
                    // The no-op onAdLoaded is remembered so that the same lambda instance is
                    // passed on every recomposition.
                    AdViewComposable(
                        adMode = teViewModel.adMode,
                        onAdLoaded = remember { { _: Boolean -> } }
                    )
                }

                // Blocked users and users on a deprecated app get no bottom bar at all, not even a
                // hidden animated one, whatever showBottomNav holds.
                if (!isBlockedUser.value && !isUsingDeprecatedApp.value) {
                    // The transition depends on isAdShowing. With an ad, the bar slides vertically
                    // by its full height, because the offset lambda returns it. Without one, it
                    // slides horizontally by minus its full width, so it enters from and leaves to
                    // the left. Each slide lasts 500 ms.
                    AnimatedVisibility(
                        visible = showBottomNav.value,
                        modifier = Modifier.fillMaxWidth(),
                        // slideInVertically slides the content into view:
                        enter =
                            if (isAdShowing.value)
                                slideInVertically(tween(durationMillis = 500)) { it }
                            else
                                slideInHorizontally(tween(durationMillis = 500)) { -it },
                        // slideOutVertically slides the content out of view:
                        exit =
                            if (isAdShowing.value)
                                slideOutVertically(tween(durationMillis = 500)) { it }
                            else
                                slideOutHorizontally(tween(durationMillis = 500)) { -it }
                    ) {
                        // A new BottomNavigationContent is built with the navigator and the user
                        // state, then invoked with the AnimatedVisibility scope as its argument.
                        BottomNavigationContent(navigator, user)(this)
                    }
                }
            }
        }
    }

    /**
     * The parameters carry the same values as the class fields of the same names and shadow them
     * inside this builder. Destinations are added in the order below, and each one must have a
     * route pattern that does not clash with the others.
     */
    private fun NavGraphBuilder.addNavGraphs(
        navigator: Navigator,
        appNavigator: BaseAppNavigator,
        teViewModel: TEViewModel,
        newsViewModel: NewsViewModel,
        accountsViewModel: AccountsViewModel,
        calendarViewModel: CalendarViewModel,
        marketsViewModel: MarketsViewModel,
        alertsViewModel: AlertsViewModel,
        ssoViewModel: SSOViewModel,
        indicatorsViewModel: IndicatorsViewModel,
        openDrawer: () -> Job,
        closeDrawer: () -> Job,
        earningsViewModel: EarningsViewModel,
        searchViewModel: SearchViewModel
    ) {
        // Bottom Navigation
        addBottomNavGraph(
            navigator = navigator,
            appNavigator = appNavigator,
            teViewModel = teViewModel,
            newsViewModel = newsViewModel,
            accountsViewModel = accountsViewModel,
            calendarViewModel = calendarViewModel,
            marketsViewModel = marketsViewModel,
            alertsViewModel = alertsViewModel,
            ssoViewModel = ssoViewModel,
            toggleDrawer = { isOpen: Boolean ->
                if (isOpen) openDrawer() else closeDrawer()
            }
        )

        // The bottom sheet graph gets the same drawer toggle as the bottom navigation graph: true
        // calls openDrawer and false calls closeDrawer.
        addBottomSheetGraph(
            navigator = navigator,
            appNavigator = appNavigator,
            newsViewModel = newsViewModel,
            accountsViewModel = accountsViewModel,
            calendarViewModel = calendarViewModel,
            marketsViewModel = marketsViewModel,
            alertsViewModel = alertsViewModel,
            ssoViewModel = ssoViewModel,
            toggleDrawer = { isOpen: Boolean ->
                if (isOpen) openDrawer() else closeDrawer()
            }
        )

        // Sign In
        childComposable(
            route = AppRoutes.SignInScreen.route
        ) {
            // A new LoginRoute is made each time this destination composes, and the back stack
            // entry passed to the content lambda is handed to its invoke.
            with(LoginRoute(navigator, accountsViewModel)) { invoke(it) }
        }

        // Calendar Details
        childComposable(
            route = AppRoutes.CalendarDetailsScreen.route,
            arguments = listOf(
                navArgument("id") { type = NavType.StringType; nullable = true },
                navArgument("symbol") { type = NavType.StringType; nullable = true },
                navArgument("country") { type = NavType.StringType; nullable = true },
                navArgument("category") { type = NavType.StringType; nullable = true }
            ),
            deepLinks = listOf(
                navDeepLink {
                    // Each brace placeholder in the pattern fills the argument of the same name
                    // declared above. All four are nullable strings, so the details screen must
                    // cope with any of them being absent.
                    uriPattern =
                        "=app://calendar.example/alert?type=calendar&symbol={symbol}&country={country}&category={category}&id={id}"
                }
            )
        ) {
            // The content gets both the receiver scope and the back stack entry from the
            // destination lambda; the calendar details screen also takes the account, alert and
            // single sign-on view models.
            CalendarDetailContent(navigator, calendarViewModel, accountsViewModel, alertsViewModel, ssoViewModel)(this, it)
        }

        // Markets Details
        childComposable(
            route = AppRoutes.MarketDetailsScreen.route + "?title={title}",
            arguments = listOf(
                navArgument("symbol") { type = NavType.StringType; nullable = true }
            ),
            deepLinks = listOf(
                navDeepLink {
                    // Only symbol is declared as an argument here, while the route itself also
                    // carries a title query placeholder.
                    uriPattern =
                        "=app://calendar.example/alert?type=market&symbol={symbol}"
                }
            )
        ) {
            // Unlike its neighbours, the market details screen is a plain function call that takes
            // the back stack entry first.
            TENavHostMarketDetail(it, navigator, marketsViewModel, accountsViewModel, alertsViewModel, ssoViewModel)
        }

        // Earnings Details
        childComposable(
            route = AppRoutes.EarningsDetailsScreen.route + "?title={title}",
            arguments = listOf(
                navArgument("symbol") { type = NavType.StringType; nullable = true }
            ),
            deepLinks = listOf(
                navDeepLink {
                    // The earnings details destination declares the same nullable symbol argument
                    // and a title placeholder in its route, like the market details destination.
                    uriPattern =
                        "=app://calendar.example/alert?type=market&symbol={symbol}"
                }
            )
        ) {
            // The earnings details screen takes the earnings view model in place of the markets
            // one, along with the account, alert and single sign-on view models.
            EarningsDetailComposable(navigator, earningsViewModel, accountsViewModel, alertsViewModel, ssoViewModel)(this, it)
        }

        // News Details
        childComposable(
            route = AppRoutes.NewsDetailsScreen.route
        ) {
            // News details has no declared arguments or deep links, so any data it shows has to
            // come from the view model or the entry.
            NewsDetailComposable(navigator, newsViewModel)(this, it)
        }

        // Settings Screen
        childComposable(
            route = AppRoutes.SettingsScreen.route
        ) {
            // The settings screen gets the shared TEViewModel along with the account and calendar
            // view models.
            SettingsComposable(navigator, teViewModel, accountsViewModel, calendarViewModel)(this, it)
        }

        // Earnings Screen
        childComposable(
            route = AppRoutes.EarningsScreen.route
        ) {
            // Unlike the earnings details destination, this route adds no query placeholder to its
            // path.
            EarningsComposable(navigator, earningsViewModel, accountsViewModel, ssoViewModel)(this, it)
        }

        // The page placeholder is appended to the route so the filter screen can read it from the
        // entry; the screen gets both the calendar and the earnings view models.
        childComposable(
            route = AppRoutes.FilterPreferenceScreen.route + "?page={page}"
        ) {
            FilterComposable(navigator, calendarViewModel, earningsViewModel, teViewModel)(this, it)
        }

        // The country picker uses the same page placeholder pattern and the same pair of calendar
        // and earnings view models as the filter screen.
        childComposable(
            route = AppRoutes.CalendarCountryPickerScreen.route + "?page={page}"
        ) {
            CalendarCountryPickerComposable(navigator, calendarViewModel, earningsViewModel)(this, it)
        }

        // The timezone picker depends only on the navigator and the account view model.
        childComposable(
            route = AppRoutes.TimezonePickerScreen.route
        ) {
            TimezonePickerComposable(navigator, accountsViewModel)(this, it)
        }

        // Watchlist
        childComposable(
            route = AppRoutes.WatchlistScreen.route
        ) {
            // The watchlist takes both the market and the calendar view models, together with the
            // alert and single sign-on ones.
            WatchListComposable(navigator, marketsViewModel, calendarViewModel, accountsViewModel, alertsViewModel, ssoViewModel)(this, it)
        }

        // The route adds a page placeholder; a new SearchIndicatorRoute is built on each
        // composition and invoked with the entry.
        childComposable(
            route = AppRoutes.SearchIndicatorScreen.route + "?page={page}"
        ) {
            with(SearchIndicatorRoute(navigator, searchViewModel, accountsViewModel, alertsViewModel, ssoViewModel)) { invoke(it) }
        }

        // Alerts
        childComposable(
            route = AppRoutes.AlertsScreen.route
        ) {
            // AlertsRoute, CalendarAlertRoute and MarketAlertRoute below all use the same
            // with-and-invoke pattern with the back stack entry.
            with(AlertsRoute(navigator, accountsViewModel, alertsViewModel)) { invoke(it) }
        }

        // Calendar Alerts
        childComposable(
            route = AppRoutes.CalendarAlertScreen.route
        ) {
            with(CalendarAlertRoute(navigator, alertsViewModel)) { invoke(it) }
        }

        // Market Alerts
        childComposable(
            route = AppRoutes.MarketAlertScreen.route
        ) {
            with(MarketAlertRoute(navigator, alertsViewModel, marketsViewModel)) { invoke(it) }
        }

        // Indicators Screen
        childComposable(
            route = AppRoutes.IndicatorsScreen.route + "?country={country}&category={category}"
        ) {
            // Country and category come in as query placeholders on the route, which the
            // indicators screen can read from the entry.
            with(IndicatorsRoute(navigator, indicatorsViewModel, calendarViewModel, accountsViewModel)) { invoke(it) }
        }

        // Group Selection Screen
        childComposable(
            route = AppRoutes.GroupSelectionScreen.route + "?title={title}&info={info}"
        ) {
            // The title and info placeholders come from the route; the selector gets the shared
            // TEViewModel and the navigator.
            with(GroupSelectorRoute(teViewModel, navigator)) { invoke(it) }
        }

        // Search Text Screen
        childComposable(
            route = AppRoutes.TextSearchScreen.route + "?title={title}"
        ) {
            // The text search screen reuses the title placeholder pattern with a SelectorRoute.
            with(SelectorRoute(teViewModel, navigator)) { invoke(it) }
        }

        // Force Update
        composable(
            route = AppRoutes.ForceUpdate.route
        ) {
            // The force update destination is registered with the library's composable instead of
            // childComposable; its content lambda gets the animated scope as this and the
            // NavBackStackEntry as it.
            ForceUpdateBlockContent(navigator, teViewModel, accountsViewModel)(this, it)
        }
        // Block Account
        composable(
            route = AppRoutes.BlockAccount.route
        ) {
            // The block account destination is also registered with the plain composable, and it
            // depends only on the navigator and the account view model.
            UserBlockContent(navigator, accountsViewModel)(this, it)
        }
    }
}
