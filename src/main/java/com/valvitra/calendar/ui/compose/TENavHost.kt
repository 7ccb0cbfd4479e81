/*
 * Builds the app's root Compose shell: a bottom-sheet layout wrapping a modal drawer and the main
 * scaffold, with view models supplied by Hilt unless passed in. TENavHost also runs the app-wide
 * side effects: the calendar socket's handlers and lifetime, reloads on resume, routing of
 * notification intents, the notification permission prompt, and forcing the force-update or
 * blocked-account screen. A navigation listener turns each destination route into app bar, bottom
 * nav and ad flags held in TEViewModel state, by checking the route against the lists at the top.
 * BottomNavigation keeps its selected tab in step with the back stack, and AdViewComposable wraps
 * an ad manager banner view.
 */
package com.valvitra.calendar.ui.compose

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.view.View
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material.BottomNavigationItem
import androidx.compose.material.Divider
import androidx.compose.material.DrawerValue
import androidx.compose.material.Icon
import androidx.compose.material.ModalDrawer
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import com.google.accompanist.navigation.material.BottomSheetNavigator
import com.google.accompanist.navigation.material.ExperimentalMaterialNavigationApi
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.valvitra.calendar.model.User
import com.valvitra.calendar.navigator.AppRoutes
import com.valvitra.calendar.navigator.MainRoutes
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.shared.BaseAppNavigator
import com.valvitra.calendar.shared.analytics.events.AnalyticsEventTypeView
import com.valvitra.calendar.shared.analytics.events.AnalyticsPageView
import com.valvitra.calendar.shared.rememberSinglePermissionLauncher
import com.valvitra.calendar.shared.launchNotificationPermission
import com.valvitra.calendar.ui.compose.components.TEModalBottomSheetLayout
import com.valvitra.calendar.ui.compose.components.TEProgressDialog
import com.valvitra.calendar.ui.compose.theme.AppTheme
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
import com.valvitra.calendar.utils.extensions.findActivity
import com.valvitra.calendar.utils.extensions.hasResumed
import com.valvitra.calendar.utils.extensions.isCreated
import com.valvitra.calendar.ui.compose.utils.LifecycleDisposableEffect
import java.util.Date
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject
import timber.log.Timber

/**
 * Matched by exact string against destination.route, so the Markets entry with the "?page={page}"
 * suffix is listed too: a destination declared with that argument reports the whole pattern as its
 * route.
 */
private val showAppBarDestinations: List<String> = listOf(
    MainRoutes.Markets.route + "?page={page}",
    MainRoutes.Calendar.route,
    MainRoutes.Markets.route,
    MainRoutes.News.route,
    MainRoutes.Account.route
)

/**
 * Same routes as the app bar list, but kept separate because the navigation listener reads each
 * list for its own flag.
 */
private val showBottomNavDestinations: List<String> = listOf(
    MainRoutes.Markets.route + "?page={page}",
    MainRoutes.Calendar.route,
    MainRoutes.Markets.route,
    MainRoutes.News.route,
    MainRoutes.Account.route
)


/**
 * The listener uses these with "!in", so landing on any of them sets showAds to false and any
 * route not listed here sets it to true.
 */
private val noAdsDestinations: List<String> = listOf(
    MainRoutes.Markets.route + "?page={page}",
    MainRoutes.Calendar.route,
    MainRoutes.Markets.route,
    MainRoutes.News.route,
    MainRoutes.Account.route,
    AppRoutes.SignInScreen.route,
    AppRoutes.SignInSheet.route,
    AppRoutes.SignOutSheet.route,
    AppRoutes.AlertTimeSheet.route,
    AppRoutes.SelectAlertModifierSheet.route,
    AppRoutes.CalendarCategoryFilterSheet.route
)

@OptIn(ExperimentalMaterialNavigationApi::class)
@Composable
fun TENavHost(
    navigator: Navigator,
    appNavigator: BaseAppNavigator,
    bottomSheetNavigator: BottomSheetNavigator,
    teViewModel: TEViewModel,
    accountsViewModel: AccountsViewModel = hiltViewModel(),
    newsViewModel: NewsViewModel = hiltViewModel(),
    earningsViewModel: EarningsViewModel = hiltViewModel(),
    calendarViewModel: CalendarViewModel = hiltViewModel(),
    marketsViewModel: MarketsViewModel = hiltViewModel(),
    alertsViewModel: AlertsViewModel = hiltViewModel(),
    searchViewModel: SearchViewModel = hiltViewModel(),
    ssoViewModel: SSOViewModel = hiltViewModel(),
    indicatorsViewModel: IndicatorsViewModel = hiltViewModel()
) {
    // The context must resolve to an Activity through findActivity for the review prompt, the
    // permission request and the intent handling below; where it does not, those steps are
    // skipped.
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val permissionLauncher = rememberSinglePermissionLauncher {}

    // Both socket holders are captured once on first composition, so the start and stop calls in
    // the effects below act on the same objects for the life of this composable.
    val marketSocketIO = remember { marketsViewModel.marketSocketIO }
    val calendarSocketIO = remember { calendarViewModel.calendarSocketIO }
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    // Each call launches a new coroutine in the composition's scope and returns its Job; callers
    // here ignore the Job.
    val closeDrawer: () -> Job = { coroutineScope.launch { drawerState.close() } }
    val openDrawer: () -> Job = { coroutineScope.launch { drawerState.open() } }
    // Read as state so the redirect effect below restarts whenever the current route changes.
    val navBackStack by navigator.navController.currentBackStackEntryAsState()
    val user = accountsViewModel.user

    val blockedAppUsers = teViewModel.blockedAppUsers
    val appVersioning = teViewModel.appVersioning
    val appMessages = teViewModel.appMessages
    val isAdShowing = teViewModel.isAdShowing
    val showAdsState = teViewModel.showAds
    val notificationCalendarUiState = calendarViewModel.notificationCalendarUiState
    val notificationMarketUiState   = marketsViewModel.notificationMarketUiState

    // Keyed on the user and the block list, so a new login or a new list rebuilds it. Example: if
    // the list holds the signed-in email or this device's id, the result is true.
    val isBlockedUser by remember(user.value, blockedAppUsers.value) {
        derivedStateOf {
            blockedAppUsers.value.contains(user.value.email) || blockedAppUsers.value.contains(teViewModel.deviceId)
        }
    }

    // Rebuilt when the versioning data changes. Example: a minimum of 300 gives true; a missing
    // versioning object or a missing minimum falls back to 291, which gives false.
    val isUsingDeprecatedApp by remember(appVersioning.value) {
        derivedStateOf {
            val minimum = appVersioning.value?.minimum?.toInt() ?: 291
            // Deprecated when the required minimum version is above 291
            291 < minimum
        }
    }

    val showAppBar = teViewModel.showAppBar
    val showBottomNav = teViewModel.showBottomNav

    // Read on every recomposition, so the back handler below is added and dropped as the drawer
    // opens and closes.
    val isDrawerOpen = drawerState.isOpen
    // Only composed while the drawer is open, so it is the newest back handler then and back
    // closes the drawer instead of leaving the screen.
    if (isDrawerOpen) BackHandler {
        Timber.d("HIDING")
        closeDrawer.invoke()
    }

    TEModalBottomSheetLayout(
        bottomSheetNavigator,
        sheetShape = AppTheme.shapes.large.copy(
            bottomEnd = CornerSize(0.dp),
            bottomStart = CornerSize(0.dp)
        )
    ) {
        // Swipe gestures are off, so the drawer opens only through openDrawer, which is handed to
        // the scaffold content, and closes through closeDrawer or the back handler above.
        ModalDrawer(
            drawerState = drawerState,
            gesturesEnabled = false,
            drawerContent = {
                TENavHostDrawerContent(
                    accountsViewModel = accountsViewModel,
                    teViewModel = teViewModel,
                    closeDrawer = closeDrawer,
                    navigator = navigator
                )
            }
        ) {
            // The call returns a composable lambda, which the trailing parentheses run at once
            // inside the drawer's content slot. The two flags are wrapped with
            // rememberUpdatedState so the content reads their latest values.
            TENavHostScaffoldContent(
                navigator = navigator,
                appNavigator = appNavigator,
                teViewModel = teViewModel,
                accountsViewModel = accountsViewModel,
                newsViewModel = newsViewModel,
                earningsViewModel = earningsViewModel,
                calendarViewModel = calendarViewModel,
                marketsViewModel = marketsViewModel,
                alertsViewModel = alertsViewModel,
                searchViewModel = searchViewModel,
                ssoViewModel = ssoViewModel,
                indicatorsViewModel = indicatorsViewModel,
                context = context,
                userState = user,
                isBlockedUser = rememberUpdatedState(isBlockedUser),
                isUsingDeprecatedApp = rememberUpdatedState(isUsingDeprecatedApp),
                appVersioning = appVersioning,
                appMessages = appMessages,
                isAdShowing = isAdShowing,
                showAds = showAdsState,
                showBottomNav = showBottomNav,
                openDrawer = openDrawer,
                closeDrawer = closeDrawer
            )()
        }
    }


    // Shown while either view model is fetching an item opened from a notification, and hidden
    // once both have finished loading.
    if (notificationCalendarUiState.value.isLoading || notificationMarketUiState.value.isLoading) {
        TEProgressDialog(message = "Opening...", textColor = Color.Black)
    }

    // Keyed on Unit, so it runs once when TENavHost enters composition.
    LaunchedEffect(Unit) {
        context.findActivity()?.let {
            teViewModel.attemptToShowReview(it)
        }
    }


    LaunchedEffect(Unit) {
        AnalyticsEventTypeView.Page.recordPageView(
            pageView = AnalyticsPageView.Splash, info = mapOf("start-time" to Date())
        )
    }

    // Keyed on Unit: the handlers are attached once, and the socket starts only if the user is
    // neither blocked nor on a deprecated app at that first composition. A later change in those
    // flags does not start it from here.
    DisposableEffect(Unit) {

        calendarSocketIO.value.onConnect {
            Timber.d( "Calendar Connected")
        }
        calendarSocketIO.value.onDisconnect {
            Timber.d("Calendar Disconnected")
        }
        calendarSocketIO.value.on("calendar") { data ->
            Timber.d("Calendar message: $data")
            // Only the first argument of the event is used, and it must be a JSONObject for the
            // cast to succeed. An empty payload is ignored.
            val jsonObject = data.getOrNull(0)
            if (jsonObject != null) {
                calendarViewModel.updateCalendar(jsonObject as JSONObject)
                Timber.d("Message data: $jsonObject")
            }
        }

        if (!isBlockedUser && !isUsingDeprecatedApp) {
            calendarSocketIO.value.start()
        }

        // Both sockets are stopped when TENavHost leaves composition, the market socket included,
        // even though only the calendar socket is started here.
        onDispose {
            marketSocketIO.value.stop()
            calendarSocketIO.value.stop()
        }
    }

    // The key folds together three conditions: an API key is set, the user is not blocked and the
    // app is not deprecated. The callbacks still check the two flags again before loading
    // anything.
    LifecycleDisposableEffect(teViewModel.appApiKey.isNotBlank() && !isBlockedUser && !isUsingDeprecatedApp) { _, event ->
        event.isCreated {
            if (!isBlockedUser && !isUsingDeprecatedApp) {
                Timber.d("isCreated: loading")
            }
        }
        // On each resume of an allowed user, the account is reloaded, while the watch list and
        // alerts are fetched only when their data is null or empty, so lists that are already
        // loaded are not fetched again.
        event.hasResumed {
            Timber.d("isResumed: loading")
            if (!isBlockedUser && !isUsingDeprecatedApp) {
                accountsViewModel.reload()

                if ((ssoViewModel.watchListUiState.value.data ?: emptyList()).isEmpty()) {
                    ssoViewModel.loadWatchListData()
                }
                if ((alertsViewModel.alertsUiState.value.data ?: emptyList()).isEmpty()) {
                    alertsViewModel.loadAlertsData()
                }
            }
        }
    }


    LaunchedEffect(Unit) {
        // Ask for the notification permission on Android 13+
        context.findActivity()?.let { activity ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // The request is launched only when the platform reports that a rationale should
                // be shown for this permission, and only on API 33 and above.
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        activity,
                        Manifest.permission.POST_NOTIFICATIONS
                    )
                ) {
                    permissionLauncher.launchNotificationPermission()
                }
            }
        }

        // Login runs only for a stored, non-blank email and when the last recorded app version
        // differs from the string shown.
        if (user.value.email.isNotBlank() && teViewModel.lastAppVersion != "2.7.9") {
            accountsViewModel.login(context)
        }
    }

    //region Process any incoming notification intent
    LaunchedEffect(context.findActivity()?.intent?.data) {
        // The effect restarts when the activity intent's data changes. The "type" extra chooses
        // the handler, and any other type, or none, does nothing.
        val data = context.findActivity()?.intent?.data

        Timber.d("Intent data: type >> ${data}")
        val extra = context.findActivity()?.intent

        if(extra != null){
            when(extra.getStringExtra("type")){
                "indicator", "calendar" -> {
                    // A missing id becomes 0. The callback navigates only when a calendar item
                    // comes back; a null result leaves the current screen in place.
                    calendarViewModel.fetchCalendarFromNotification(
                        extra.getStringExtra("id")?.toLong() ?: 0L,
                        extra.getStringExtra("symbol"),
                        extra.getStringExtra("country"),
                        extra.getStringExtra("indicator")
                    ) { calendar ->
                        calendar?.also {
                            calendarViewModel.setSelectedCalendar(it)
                            navigator.gotoCalendarDetailsScreen()
                        }
                    }
                }
                "market" -> {
                    // Nothing is fetched without a symbol. A non-null market is stored as the
                    // selected item before navigating, so the detail screen can read it.
                    extra.getStringExtra("symbol")?.also { symbol ->
                        marketsViewModel.fetchMarketFromNotification(symbol) {
                            it?.also {
                                marketsViewModel.selectedMarketItem.value = it
                                navigator.gotoMarketDetailScreen("Market Alert")
                            }
                        }
                    }

                }
            }

            // Clearing the type, action and data marks the intent as handled. If the effect runs
            // again, for example after its data key turns null here, the missing type matches no
            // branch and no second fetch or navigation happens.
            extra.removeExtra("type")
            extra.action = null
            extra.data = null
        }
    }
    //endregion

    //region App moved to specific Screen (when app update is required and blocked user)
    LaunchedEffect(isBlockedUser, isUsingDeprecatedApp, navBackStack?.destination?.route) {
        try {
            if (isUsingDeprecatedApp) {
                if (navBackStack?.destination?.route != AppRoutes.ForceUpdate.route) {
                    navigator.navController.navigate(AppRoutes.ForceUpdate.route)
                    return@LaunchedEffect
                }
            }
            if (isBlockedUser) {
                if (navBackStack?.destination?.route != AppRoutes.BlockAccount.route) {
                    navigator.navController.navigate(AppRoutes.BlockAccount.route)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    //endregion

    //region App navigation Listeners
    val navController = navigator.navController
    // Routes starting with "SHEET" return early, so opening a sheet keeps the app bar, bottom nav
    // and ad flags of the screen underneath. Redirects here go through this listener again, and
    // the route comparison ends that loop. One listener stands at a time: it is added again, with
    // the current flags, only when the controller or a flag changes, and taken off at dispose.
    DisposableEffect(navController, isUsingDeprecatedApp, isBlockedUser) {
        val listener = NavController.OnDestinationChangedListener { _, destination, _ ->
            if (destination.route?.startsWith("SHEET") == true) return@OnDestinationChangedListener

            // Example: arriving at the calendar route shows the app bar and bottom nav and hides
            // ads. A route in none of the lists hides both bars and allows ads.
            showAppBar.value = destination.route in showAppBarDestinations
            showBottomNav.value = destination.route in showBottomNavDestinations
            showAdsState.value = destination.route !in noAdsDestinations

            if (isUsingDeprecatedApp && destination.route != AppRoutes.ForceUpdate.route) {
                navController.navigate(AppRoutes.ForceUpdate.route)
            } else if (isBlockedUser && destination.route != AppRoutes.BlockAccount.route) {
                navController.navigate(AppRoutes.BlockAccount.route)
            }

            // Runs on every destination change that is not a sheet, including the redirects made
            // just above.
            teViewModel.fetchRemoteConfig()
        }
        navController.addOnDestinationChangedListener(listener)
        onDispose { navController.removeOnDestinationChangedListener(listener) }
    }
    //endregion

}

/**
 * Draws one item per MainRoutes entry and navigates between them. The selected tab starts at
 * Calendar, changes on a successful tap, and is synced from the current route by the effect at the
 * end.
 */
@Composable
fun BottomNavigation(
    navController: NavHostController,
    user: User
) {
    val backStackEntry = navController.currentBackStackEntryAsState()
    // All enum entries, in declaration order, so that order sets the left-to-right order of the
    // tabs.
    val items_main = MainRoutes.entries
    // Remembered without keys, so the selection survives recomposition but is reset to Calendar
    // when this composable re-enters composition. The route sync below then corrects it.
    val selectedItem = remember { mutableStateOf(MainRoutes.Calendar) }

    Surface(elevation = 2.dp) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Divider(thickness = .5.dp)
            Row(
                modifier = Modifier
                    .height(BOTTOM_NAV_HEIGHT),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically
            ) {
                items_main.forEach { mainRoutes ->
                    BottomNavigationItem(
                        selected = selectedItem.value == mainRoutes,
                        onClick = {
                            val currentRoute: String = backStackEntry.value?.destination?.route ?: ""

                            //Ignore selection of the same item
                            if(selectedItem.value == mainRoutes && currentRoute.contains(mainRoutes.route)) return@BottomNavigationItem

                            when (mainRoutes) {
                                MainRoutes.Calendar -> AnalyticsEventTypeView.Page.recordPageView(
                                    AnalyticsPageView.Calendar
                                )

                                MainRoutes.Markets -> AnalyticsEventTypeView.Page.recordPageView(
                                    AnalyticsPageView.Market
                                )

                                MainRoutes.News -> AnalyticsEventTypeView.Page.recordPageView(
                                    AnalyticsPageView.News
                                )

                                MainRoutes.Account -> AnalyticsEventTypeView.Page.recordPageView(
                                    AnalyticsPageView.Account
                                )
                            }

                            try {
                                // Pops back to the graph's start destination and saves the popped
                                // state. Single-top stops duplicate copies of a tab. Example: with
                                // Markets selected, tapping News restores News's saved stack.
                                // Tapping Calendar, or Markets again from a Markets sub-screen,
                                // sets restoreState to false and opens that tab fresh.
                                navController.navigate(mainRoutes.route) {
                                    popUpTo(navController.graph.findStartDestination().id) {
                                        saveState = true
                                    }
                                    launchSingleTop = true
                                    restoreState =
                                        mainRoutes != MainRoutes.Calendar && mainRoutes != selectedItem.value
                                }
                                // Updated only after navigate returns. If navigate throws, the
                                // catch leaves the previous tab highlighted.
                                selectedItem.value = mainRoutes
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        },
                        icon = {
                            Icon(
                                painter = painterResource(id = if (selectedItem.value == mainRoutes) mainRoutes.selectedIcon else mainRoutes.unSelectedIcon),
                                contentDescription = mainRoutes.name,
                                tint = if (selectedItem.value == mainRoutes) AppTheme.colors.colorOnPrimary else AppTheme.colors.textHint
                            )
                        },
                        label = {
                            Text(text = mainRoutes.name)
                        },
                        selectedContentColor = AppTheme.colors.colorOnPrimary,
                        unselectedContentColor = AppTheme.colors.textHint
                    )
                }
            }
        }
    }

    // Records the Calendar page view once on entry, matching the default selection, since no click
    // fires for the initial tab.
    LaunchedEffect(Unit) {
        AnalyticsEventTypeView.Page.recordPageView(
            pageView = AnalyticsPageView.Calendar
        )
    }

    // Runs on every back stack change. It picks the first entry, in enum order, whose route
    // appears in the current route. If none matches, as on a detail screen, the last selected tab
    // stays highlighted.
    LaunchedEffect(backStackEntry.value) {
        val route: String = backStackEntry.value?.destination?.route ?: ""
        val curRoute = MainRoutes.entries.firstOrNull { mainRoute ->
            route.contains(mainRoute.route)
        }

        if (curRoute != null) {
           selectedItem.value = curRoute
        }
    }
}

@Composable
private fun DisposableBroadcastReceiver() {

    val context = LocalContext.current

    val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Handle received broadcast message
        }
    }

    DisposableEffect(Unit) {
        val intentFilter = IntentFilter("broadcast-receiver")
        ContextCompat.registerReceiver(context, broadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED)
        onDispose {
            // Unregister the receiver when the composable is removed from the composition
            context.unregisterReceiver(broadcastReceiver)
        }
    }
}

/**
 * Wraps an ad manager banner in an Android view. Visibility is set from visible only when the view
 * is created. The unit id depends on whether adMode contains "DEBUG", and the banner width is an
 * anchored adaptive size for 360 dp.
 */
@Composable
fun AdViewComposable(
    adMode: String,
    visible: Boolean = false,
    onAdLoaded: (loaded: Boolean) -> Unit = {}
) {
    // The factory runs once per view instance. The update block builds and loads a new request
    // each time Compose invokes it, including right after the factory.
    AndroidView(
        factory = { context ->
            val adView = AdManagerAdView(context)
            adView.visibility = if(visible) View.VISIBLE else View.GONE
            // Shows the view once an ad loads and hides it again on a failed load.
            adView.adListener = AdViewListener(adView, onAdLoaded, adMode, context)

            adView.adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, 360)
            adView.adUnitId = if (adMode.contains("DEBUG")) {
                "ca-app-pub-3940256099942544/9214589741"
            } else {
                "/00000000000/ca-mb-app-pub-0000000000000000-tag"
            }
            val adRequest: AdManagerAdRequest = AdManagerAdRequest.Builder().build()
            adView.loadAd(adRequest)
            adView
        },
        modifier = Modifier
            .background(Color.White)
            .fillMaxWidth(),
        update = { view ->
            val adRequest: AdManagerAdRequest = AdManagerAdRequest.Builder().build()
            view.loadAd(adRequest)
        }
    )
}
