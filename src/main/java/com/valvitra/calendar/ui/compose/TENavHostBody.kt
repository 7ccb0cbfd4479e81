/*
 * Builds the app's outer layout as a modal drawer whose panel is TENavHostDrawerContent and whose
 * body is TENavHostScaffoldContent. The constructor holds the host's shared states, view models
 * and drawer callbacks. Invoke splits them: the drawer panel receives only the accounts and TE
 * view models, closeDrawer and the navigator. Everything else goes to a TENavHostScaffoldContent
 * that is built on each composition and called at once.
 */
package com.valvitra.calendar.ui.compose

import android.content.Context

import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material.DrawerState
import androidx.compose.material.ModalDrawer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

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
 * The flags are held as State objects rather than plain values. This means they are read inside
 * invoke and the drawer lambdas, where Compose tracks the reads and recomposes when the values
 * change. The suppression covers the lowercase operator invoke.
 */
@Suppress("ComposableNaming")
internal class TENavHostBody(
	private val drawerState: DrawerState,
	private val isBlockedUser: State<Boolean>,
	private val isUsingDeprecatedApp: State<Boolean>,
	private val accountsViewModel: AccountsViewModel,
	private val teViewModel: TEViewModel,
	private val closeDrawer: () -> Job,
	private val navigator: Navigator,
	private val appVersioning: State<AppVersion?>,
	private val appMessages: State<AppMessages?>,
	private val context: Context,
	private val isAdShowing: MutableState<Boolean>,
	private val appNavigator: BaseAppNavigator,
	private val newsViewModel: NewsViewModel,
	private val calendarViewModel: CalendarViewModel,
	private val marketsViewModel: MarketsViewModel,
	private val alertsViewModel: AlertsViewModel,
	private val ssoViewModel: SSOViewModel,
	private val openDrawer: () -> Job,
	private val earningsViewModel: EarningsViewModel,
	private val searchViewModel: SearchViewModel,
	private val indicatorsViewModel: IndicatorsViewModel,
	private val showAds: MutableState<Boolean>,
	private val showBottomNav: MutableState<Boolean>,
	private val userState: MutableState<User>,
) {
	/**
	 * This must be called from composition, because both lambdas it hands to ModalDrawer are
	 * composable and read the shared states when they run.
	 */
	@Composable
	operator fun invoke() {
		// Drawer gestures are enabled only when the user is neither blocked nor on a deprecated
		// version. For example, isBlockedUser true and isUsingDeprecatedApp false gives false, so
		// swiping cannot open the drawer, though drawerState can still open it in code. Copying
		// the small shape with a zero CornerSize gives square corners. With no elevation and a
		// transparent background, only what the drawer content draws is visible, while the scrim
		// dims the body with half-opacity black.
		ModalDrawer(
			drawerContent = {
				TENavHostDrawerContent(
					accountsViewModel = accountsViewModel,
					teViewModel = teViewModel,
					closeDrawer = closeDrawer,
					navigator = navigator
				)
			},
			drawerState = drawerState,
			gesturesEnabled = (!isBlockedUser.value && !isUsingDeprecatedApp.value),
			drawerShape = AppTheme.shapes.small.copy(CornerSize(0.dp)),
			drawerElevation = 0.dp,
			drawerBackgroundColor = Color.Transparent,
			scrimColor = Color.Black.copy(alpha = 0.5f),
			content = {
				TENavHostScaffoldContent(
					isUsingDeprecatedApp = isUsingDeprecatedApp,
					appVersioning = appVersioning,
					appMessages = appMessages,
					context = context,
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
					showBottomNav = showBottomNav,
					userState = userState,
				)()
			}
		)
	}
}
