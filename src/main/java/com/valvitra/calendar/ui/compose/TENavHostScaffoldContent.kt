/*
 * Lays out the host body as a Material scaffold. The top bar holds the deprecation banner, which
 * receives the version, message and deprecation states and a context. The content slot calls
 * TENavHostContent with the navigators, view models, drawer callbacks and UI flags, then calls its
 * result with the scaffold's inner padding. Because the bottom bar slot is left empty, the bottom
 * navigation flag only reaches the content, and the padding carries no bottom-bar height.
 */
package com.valvitra.calendar.ui.compose

import android.content.Context

import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.valvitra.calendar.model.AppMessages
import com.valvitra.calendar.model.AppVersion
import com.valvitra.calendar.model.User
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.shared.BaseAppNavigator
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

import kotlinx.coroutines.Job

/**
 * This suppresses the Compose naming lint for the lowercase operator invoke. The field userState
 * is passed on under the parameter name user.
 */
@Suppress("ComposableNaming")
internal class TENavHostScaffoldContent(
	private val isUsingDeprecatedApp: State<Boolean>,
	private val appVersioning: State<AppVersion?>,
	private val appMessages: State<AppMessages?>,
	private val context: Context,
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
	private val showBottomNav: MutableState<Boolean>,
	private val userState: MutableState<User>,
) {
	/**
	 * On each composition, TENavHostContent is called with the dependencies and its result is
	 * invoked right away. Nothing is kept between recompositions except the states and objects
	 * passed in.
	 */
	@Composable
	operator fun invoke() {
		// Scaffold measures the top bar first and reports its height in the top value of inner.
		// Passing inner lets the content keep clear of the banner instead of drawing underneath
		// it.
		Scaffold(
			topBar = {
				TENavHostDeprecationBanner(
					isUsingDeprecatedApp = isUsingDeprecatedApp,
					appVersioning = appVersioning,
					appMessages = appMessages,
					context = context
				)
			},
			// The bottom navigation is drawn within the content instead
			bottomBar = {},
			backgroundColor = AppTheme.colors.uiBackgroundPrimary,
			content = { inner ->
				TENavHostContent(
					isAdShowing = isAdShowing,
					navigator = navigator,
					appNavigator = appNavigator,
					teViewModel = teViewModel,
					newsViewModel = newsViewModel,
					accountsViewModel = accountsViewModel,
					calendarViewModel = calendarViewModel,
					marketsViewModel = marketsViewModel,
					alertsViewModel = alertsViewModel,
					ssoViewModel = ssoViewModel,
					openDrawer = openDrawer,
					closeDrawer = closeDrawer,
					earningsViewModel = earningsViewModel,
					searchViewModel = searchViewModel,
					indicatorsViewModel = indicatorsViewModel,
					showAds = showAds,
					isBlockedUser = isBlockedUser,
					isUsingDeprecatedApp = isUsingDeprecatedApp,
					showBottomNav = showBottomNav,
					user = userState,
				)(inner)
			}
		)
	}
}
