/*
 * Renders the detail screen for the calendar item selected in CalendarViewModel. The screen shows
 * a chart image, toolbar actions for alerts and the watchlist, an error dialog for failed
 * watchlist actions, and analytics calls. The user comes from AccountsViewModel, and watchlist
 * data and action state come from SSOViewModel. A LaunchedEffect rebuilds the toolbar actions into
 * toolbarState whenever those inputs change, and TETopAppBar reads its title and back button from
 * that state. The chart's load state is kept in a holder shared with CalendarDetailContent, and
 * once it reaches Success it is frozen so later requests cannot blank the image.
 */
package com.valvitra.calendar.ui.compose.screens.calendar

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import com.valvitra.calendar.R
import com.valvitra.calendar.model.rememberToolbarState
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.network.toCalendar
import com.valvitra.calendar.shared.analytics.events.AnalyticsEventTypeView
import com.valvitra.calendar.shared.analytics.events.AnalyticsPageView
import com.valvitra.calendar.ui.compose.components.TEMessageDialog
import com.valvitra.calendar.ui.compose.components.TESwipeRefresh
import com.valvitra.calendar.ui.compose.components.TETopAppBar
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.utils.WindowInfo
import com.valvitra.calendar.ui.compose.utils.rememberWindowInfo
import com.valvitra.calendar.ui.viewmodel.AccountsViewModel
import com.valvitra.calendar.ui.viewmodel.AlertsViewModel
import com.valvitra.calendar.ui.viewmodel.CalendarViewModel
import com.valvitra.calendar.ui.viewmodel.SSOViewModel
import com.valvitra.calendar.utils.TEResourceQuery
import com.valvitra.calendar.utils.extensions.update
import com.valvitra.calendar.utils.generateChartImageLink
import timber.log.Timber

@Composable
public fun CalendarDetailScreen(navigator: Navigator,
    calendarViewModel: CalendarViewModel, accountsViewModel: AccountsViewModel,
    alertViewModel: AlertsViewModel, ssoViewModel: SSOViewModel): Unit {
  val context: Context = LocalContext.current
  val windowInfo: WindowInfo = rememberWindowInfo()
  val toolbarState = rememberToolbarState()
  val user by accountsViewModel.user
  val calendarWatchListData = ssoViewModel.calendarWatchListData
  val calendarWatchListSnapshotUiState by ssoViewModel.calendarWatchListSnapshotUiState
  // Maps each snapshot item by historicalDataSymbol, or by "" when that is null. Items without a
  // symbol therefore share one key, and associate keeps the last of them. The map is empty when
  // the data is null, and it is recomputed whenever the UI state object changes.
  val calendarSnapshot by remember(calendarWatchListSnapshotUiState) {
    derivedStateOf {
      calendarWatchListSnapshotUiState.data?.associate {
        (it.historicalDataSymbol ?: "") to it.toCalendar()
      } ?: mutableMapOf()
    }
  }
  val watchListActionUiState by ssoViewModel.watchListActionUiState
  val snapshotsUiStateHolder = calendarViewModel.selectedCalendarSnapshotsUiState
  val snapshotsUiState by snapshotsUiStateHolder
  val snapshotsHolder = remember(snapshotsUiState) {
    derivedStateOf {
      snapshotsUiState.data
    }
  }
  val calendarHolder = calendarViewModel.selectedCalendarItem
  val calendar by calendarHolder
  // Starts as Empty and survives recomposition, so the painter callbacks and CalendarDetailContent
  // read and write the same load state.
  val imageLoadStateHolder = remember {
    mutableStateOf<AsyncImagePainter.State>(AsyncImagePainter.State.Empty)
  }
  var imageLoadState: AsyncImagePainter.State by imageLoadStateHolder

  // The request is rebuilt on every recomposition from the item's symbol and the current theme, so
  // switching to a dark theme asks for a different image link.
  val imageRequest: ImageRequest = ImageRequest.Builder(context)
    .data(
      generateChartImageLink(
        TEResourceQuery.Symbol(calendar?.symbol.toString()),
        2,
        dark = AppTheme.colors.isDark
      )
    ).allowHardware(false)
    .build()

  // Once the chart has loaded successfully, later states are ignored so the image stays visible
  val zoomedImagePainter = rememberAsyncImagePainter(
    imageRequest,
    transform = {
      if (imageLoadState is AsyncImagePainter.State.Success) imageLoadState else it
    },
    onState = {
      Timber.d("imageLoadState $imageLoadState >> $it")
      if (imageLoadState !is AsyncImagePainter.State.Success) {
        // This is the only write to the load state, so the first Success it stores stays for the
        // life of the composition.
        imageLoadState = it
      }
    }
  )

  Scaffold(
    topBar = {
      TETopAppBar(
        title = {
          Text(text = toolbarState.title.orEmpty())
        },
        onNavigateUp = if (toolbarState.showBackButton) {
          { navigator.back() }
        } else null,
        actionsRight = {
          ActionsRight(toolbarState)(this)
        },
        backgroundColor = Color.Black,
        contentColor = Color.White
      )
    },
    content = { _ ->
      TESwipeRefresh(
        state = rememberSwipeRefreshState(false),
        onRefresh = { }
      ) {
        // Receives State holders rather than plain values, so the content reads the current item,
        // snapshots and load state itself.
        CalendarDetailContent(
          windowInfo,
          calendarHolder,
          context,
          snapshotsUiStateHolder,
          snapshotsHolder,
          imageLoadStateHolder,
          zoomedImagePainter
        )
      }
    }
  )

  // If the action fails without an error text, the message guesses the operation from the
  // snapshot. For example, when the item's symbol is already in calendarSnapshot, the text says
  // "remove", otherwise "add".
  if (watchListActionUiState.hasError) {
    val alertIcon = painterResource(R.drawable.ic_outline_info_24)
    val alertMessage = watchListActionUiState.error ?: run {
      val isExists = calendarSnapshot.values.any {
        it.symbol == calendar?.symbol
      }
      "Something happened!. We could not ${if (isExists) "remove" else "add"} watchlist"
    }

    // Resetting the action clears hasError, which removes the dialog on the next recomposition.
    TEMessageDialog(onDismissRequest = {
      ssoViewModel.resetWatchListAction()
    }, painter = alertIcon, message = alertMessage)
  }

  // Rebuilds the toolbar actions whenever the calendar, the user, the watchlist data or the
  // pending watchlist action changes, so the icons follow the event, sign-in and watch state.
  LaunchedEffect(calendar, user, calendarSnapshot, calendarWatchListData, calendarWatchListSnapshotUiState, watchListActionUiState) {
    // Compares without case, so "Indicator" or "INDICATOR" gives the title "Indicator". A null
    // teForecast never equals, so it gives "Calendar".
    val title = if (calendar?.teForecast.equals("indicator", true)) "Indicator" else "Calendar"
    // Insertion order is kept, so the alert icon comes before the watchlist icon. Keys are
    // drawable ids, so adding the same id twice replaces the first action.
    val actions = LinkedHashMap<Int, () -> Unit>()
    val symbol = calendar?.symbol ?: ""

    // With an empty or missing symbol no actions are added, and the toolbar shows only the title
    // and back button.
    if (symbol.isNotEmpty()) {
      // Watched when the symbol is in the synced snapshot or in the local watchlist
      val isWatched = calendarSnapshot.values.any { it.symbol == calendar?.symbol } ||
          calendarWatchListData.values.any { it.symbol == calendar?.symbol }

      /** Calendar Alert Toggle Feature **/

      actions[R.drawable.icon_alert_outline] = {
        if (user.email.isBlank()) {
          // A blank email is treated as signed out, so an alert cannot be created until the user
          // signs in.
          navigator.showSignInAlertSheet()
        } else {
          // Prefills a new alert (isEdit = false) for this item. The titles hold just the event, or
          // null when there is no event.
          alertViewModel.calendarAlertReq.update {
            it.copy(
              isEdit = false,
              calendarId = calendar?.calendarId,
              category = calendar?.category,
              country = calendar?.country,
              isWatch = true,
              titles = calendar?.event?.let { event -> listOf(event) }
            )
          }
          navigator.gotoCalendarAlertScreen()
        }
      }

      /** Watchlist Toggle Feature **/

      if (watchListActionUiState.data?.contains(calendar?.symbol ?: "") == true) {
        // While an action for this symbol is pending, a refresh icon with no click action replaces
        // the watchlist toggle. The early return below skips building the toggle.
        actions[R.drawable.ic_baseline_refresh_24] = {
        }
        toolbarState.update(title, true, null, actions)
        return@LaunchedEffect
      }

      // The filled icon needs both a signed-in user and a watched symbol. A signed-out user always
      // sees the outline, even when the local watchlist holds the symbol.
      actions[if (!user.email.isBlank() && isWatched) {
        R.drawable.icon_watchlist_filled
      } else {
        R.drawable.icon_watchlist_outline
      }] = {
        if (user.email.isBlank()) {
          navigator.showSignInAlertSheet()
        } else {
          // The result arrives through watchListActionUiState, which is a key of this effect, so
          // the toolbar is rebuilt with the pending or updated icon.
          ssoViewModel.toggleCalendarWatchList(calendar)
        }
      }
    }

    // Update Toolbar
    toolbarState.update(title, true, null, actions)
  }

  LaunchedEffect(Unit) {
    // Keyed on Unit, so the page view is recorded once each time the screen enters composition.
    AnalyticsEventTypeView.Page.recordPageView(AnalyticsPageView.CalendarDetails)
  }

  LaunchedEffect(calendar) {
    // Runs again each time the selected item changes and has a non-blank id. For example, id "abc"
    // is recorded as "calendar.abc", and a missing event is sent as "".
    if (!calendar?.calendarId.isNullOrBlank()) {
      AnalyticsEventTypeView.Item.recordItemView(
        "calendar.${calendar?.calendarId}",
        calendar?.event ?: "",
        "Calendar"
      )
    }
  }
}
