/*
 * Renders the earnings calendar screen, provides the search predicate used to filter earnings, and
 * draws one earnings row. EarningsScreen reads state from the earnings, accounts and SSO view
 * models and passes the raw State holders into EarningsScreenContent, so that content reads them
 * itself. Launched effects keep shared state in step: toolbar actions, search focus, the
 * pull-refresh flag and the tab strip's scroll position. filterEvent matches a search term against
 * an event's name, its country or a country code. EarningsItem lays out one event with its flag,
 * stars, name, previous and consensus figures, actual value and release-time icon.
 */
package com.valvitra.calendar.ui.compose.screens.earnings

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.accompanist.flowlayout.FlowCrossAxisAlignment
import com.google.accompanist.flowlayout.FlowRow
import com.valvitra.calendar.R
import com.valvitra.calendar.model.CountryISO
import com.valvitra.calendar.model.rememberToolbarState
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.network.Earnings
import com.valvitra.calendar.shared.analytics.events.AnalyticsEventTypeAction
import com.valvitra.calendar.ui.compose.components.TECheckBox
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.ui.compose.utils.rememberWindowInfo
import com.valvitra.calendar.ui.viewmodel.AccountsViewModel
import com.valvitra.calendar.ui.viewmodel.EarningsViewModel
import com.valvitra.calendar.ui.viewmodel.SSOViewModel
import com.valvitra.calendar.utils.CalendarGroup
import com.valvitra.calendar.utils.EVENT_FLAG_MAP
import com.valvitra.calendar.utils.WatchListType
import com.valvitra.calendar.utils.extensions.parseDateTime
import com.valvitra.calendar.utils.tryOrDefault
import kotlinx.coroutines.launch
import timber.log.Timber
import java.util.Date

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun EarningsScreen(
	navigator: Navigator,
	earningsViewModel: EarningsViewModel,
	accountsViewModel: AccountsViewModel,
	ssoViewModel: SSOViewModel
) {
	val windowInfo = rememberWindowInfo()
	val context = LocalContext.current
	val scope = rememberCoroutineScope()
	val toolbarState = rememberToolbarState()
	val focusRequester = remember { FocusRequester() }
	val keyboardController = LocalSoftwareKeyboardController.current
	
	val density = LocalDensity.current
	
	val tabWidth = with(density) { 110.dp.toPx() }
	val screenWidth = with(density) { windowInfo.screenWidth.toPx() }
	
	val accountUIState by remember { accountsViewModel.user }
	val watchListUiState by ssoViewModel.watchListUiState
	val calendarWatchListData = ssoViewModel.calendarWatchListData
	val socketIO by remember { earningsViewModel.earningsSocketIO }
	val filterPreference by earningsViewModel.filterPreference
	var searchText by earningsViewModel.filterPreferenceSearchTerm
	val isLoadedFromCache by earningsViewModel.isLoadedFromCache
	val earningsUiState by earningsViewModel.earningsUiState
	val earningsData = earningsViewModel.earningsData
	// Tabs are every CalendarGroup except WATCHLIST, and the pager's page index selects from this
	// list, so its order sets the page order.
	val groupTabs = remember { CalendarGroup.entries.toMutableList().apply {
		remove(CalendarGroup.WATCHLIST)
	} }
	
	// Kept as a MutableState rather than a delegated var so it can be handed to
	// EarningsScreenContent and written by the refresh effect further down.
	var isRefreshing = remember { mutableStateOf(false) }
	
	// The pager opens on page 1, the second group in groupTabs, and reads its page count lazily
	// from the tab list.
	val pagerState =
		rememberPagerState(initialPage = 1, pageCount = { groupTabs.size })
	
	val calendarListState = rememberLazyListState()
	
	// The refresh action depends on which group the current page shows, so it is chosen when the
	// pull happens rather than fixed when the screen is set up.
	val pullRefreshState =
		rememberPullRefreshState(
			refreshing = isRefreshing.value,
			onRefresh = {
				if (groupTabs[pagerState.currentPage] == CalendarGroup.WATCHLIST) {
					ssoViewModel.fetchWatchList(
						listOf(WatchListType.INDICATORS)
					)
				} else {
					earningsViewModel.reload()
				}
			})
	
	// Keyed on the current page, so switching tabs discards any checked item and leaves selection
	// mode, without an explicit reset.
	val checkedItemState = remember(pagerState.currentPage) { mutableStateOf("") }
	val checkEnabledState = remember(pagerState.currentPage) { mutableStateOf(false) }
	var checkedItem by checkedItemState
	var checkEnabled by checkEnabledState
	
	// The two helpers differ only in the mode flag: both clear the checked item, and only
	// startMultiSelect turns checkboxes on.
	fun startMultiSelect() {
		checkedItem = ""
		checkEnabled = true
	}
	
	fun resetMultiSelect() {
		checkedItem = ""
		checkEnabled = false
	}
	
	// Launched in the screen's coroutine scope because animateScrollToPage suspends; a second tap
	// cancels an animation that is still running.
	val onClickTab = { page: Int ->
		scope.launch {
			pagerState.animateScrollToPage(page)
		}
	}
	
	// Both the top bar and the content are builder calls that return composable lambdas, which are
	// invoked at once, the content with the scaffold padding.
	Scaffold(
		topBar = {
			EarningsScreenTopBarContent(
				toolbarState = toolbarState,
				navigator = navigator
			)()
		},
	) { paddingValues ->
		EarningsScreenContent(
			windowInfo,
			pullRefreshState,
			earningsViewModel.isLoadedFromCache,
			calendarListState,
			groupTabs,
			pagerState,
			onClickTab,
			earningsViewModel.filterPreferenceSearchTerm,
			focusRequester,
			earningsViewModel.earningsUiState,
			earningsViewModel,
			earningsData,
			calendarWatchListData,
			checkedItemState,
			checkEnabledState,
			accountsViewModel,
			navigator,
			ssoViewModel.watchListUiState,
			accountsViewModel.user,
			ssoViewModel,
			isRefreshing
		)(paddingValues)
	}
	
	// Keyed on whether search is open, not on the text, so typing does not re-run it; focus and
	// the keyboard are requested only when search opens.
	LaunchedEffect(searchText == null) {
		if (searchText != null) {
			// Focus is requested inside tryOrDefault with Unit as the fallback value, and the
			// keyboard is shown after it.
			tryOrDefault(Unit) {
				focusRequester.requestFocus()
			}
			keyboardController?.show()
		}
	}
	
	// Only logs when the watch-list state, its entry count or the filter preference changes; it
	// has no effect on the UI.
	LaunchedEffect(
		watchListUiState,
		calendarWatchListData.size,
		filterPreference
	) {
		Timber.d("watchListUiState: ${watchListUiState.isLoading}")
		Timber.d("calendarWatchListData ${calendarWatchListData.values.size}")
	}
	
	// Restarts on every page change, and snapshotFlow emits the current page once at start, so the
	// tab list scrolls to the tab at the same index as the page.
	LaunchedEffect(pagerState.currentPage, calendarListState) {
		snapshotFlow { pagerState.currentPage }
			.collect { pageIndex ->
				val tabOffset = pagerState.currentPageOffsetFraction * (screenWidth - tabWidth)
				val tabCenterOffset = (tabOffset / pageIndex.coerceAtLeast(1)).dp
				
				// The offset is wrapped in dp and then unwrapped with .value, so the number passed
				// on is the pixel figure worked out above, used as a scroll offset.
				calendarListState.animateScrollToItem(
					index = pageIndex,
					scrollOffset = tabCenterOffset.value.toInt()
				)
			}
	}
	
	// Recomputed whenever loading flags, data sizes or the page change, so the indicator tracks
	// whichever group is now shown.
	LaunchedEffect(
		pagerState.pageCount,
		pagerState.currentPage,
		earningsUiState.isLoading,
		watchListUiState.isLoading,
		earningsUiState.data?.size,
		watchListUiState.data?.size,
		earningsData.size
	) {
		// True only while a load runs and data already exists. A first load with empty or null
		// data leaves it false, so the pull indicator shows only for reloads of a list the user
		// already sees.
		isRefreshing.value =
			if (groupTabs[pagerState.currentPage] == CalendarGroup.WATCHLIST) {
				watchListUiState.isLoading && watchListUiState.data?.isNotEmpty() == true
			} else {
				earningsUiState.isLoading && earningsUiState.data?.isNotEmpty() == true
			}
	}
	
	// Keyed on Unit, so the handlers are registered once each time the screen enters composition
	// and not on recomposition.
	LaunchedEffect(Unit) {
		socketIO.onConnect {
			Timber.d("Calendar Connected")
		}
		
		socketIO.onDisconnect {
			Timber.d("Calendar Disconnected")
		}
		
		// Incoming calendar events are not handled on this screen
		socketIO.on("calendar") { }
	}
	
	// Manage action bar items for the current tab, selection and search state
	LaunchedEffect(
		pagerState.currentPage,
		checkEnabled,
		checkedItem,
		searchText
	) {
		// Rebuilt from scratch on each run, so a stale search or close action never remains after
		// the mode changes.
		val title = context.getString(R.string.earnings)
		val subTitle = emptyMap<Int, () -> Unit>()
		val actions = mutableMapOf<Int, () -> Unit>()
		
		// Search controls appear only outside multi-select mode with nothing checked. A null
		// searchText means search is closed, so the search icon opens it with an empty string and
		// the close icon sets it back to null.
		if (!checkEnabled && checkedItem.isBlank()) {
			if (searchText == null) {
				actions[R.drawable.icon_search_outline] = {
					searchText = ""
					resetMultiSelect()
					AnalyticsEventTypeAction.Search.recordEvent(
						mapOf(
							"action" to "search-earnings"
						)
					)
				}
			} else {
				actions[R.drawable.icon_close_outline] = {
					searchText = null
				}
			}
		}
		
		// Always added. It copies the saved filter preference into the view model's editable
		// selections before navigating, so the filter screen starts from what is stored now rather
		// than from earlier unsaved edits.
		actions[R.drawable.icon_filter_outline] = {
			earningsViewModel.selectedCategories.clear()
			earningsViewModel.selectedCategories.addAll(filterPreference.categories)
			
			earningsViewModel.selectedImportance.clear()
			earningsViewModel.selectedImportance.addAll(filterPreference.importance)
			
			earningsViewModel.selectedCountries.clear()
			earningsViewModel.selectedCountries.addAll(filterPreference.countries)
			
			navigator.gotoFilterPreferenceScreen(
				earningsViewModel.page
			)
		}
		
		// The action map is keyed by drawable id, so each icon can hold at most one action.
		toolbarState.update(
			title,
			true,
			subTitle,
			actions
		)
	}
}

/**
 * The checks run in order and stop at the first match. A null or blank term matches every event,
 * so later checks never see an empty term.
 */
fun filterEvent(
	searchText: String?,
	event: Earnings
): Boolean {
	fun isEmpty(): Boolean {
		return searchText.isNullOrBlank()
	}
	
	// A case-insensitive substring test of the trimmed term against the name or the country. For
	// example, "  App " becomes "app" and matches a name holding "Apple".
	fun relates(): Boolean {
		return event.name?.lowercase()
			?.contains(
				searchText?.trim()?.lowercase() ?: ""
			) == true ||
			event.country?.lowercase()
				?.contains(
					searchText?.trim()?.lowercase() ?: ""
				) == true
	}
	
	// Looks up the term, uppercased and trimmed, as a key in shortCodesCountry. The value found,
	// with underscores turned into spaces, must occur in the lowercased country; a term that is
	// not a key never matches here.
	fun relatesByShortCode(): Boolean {
		val shortCode =
			CountryISO
				.shortCodesCountry[
					searchText
						?.uppercase()
						?.trim()
				]
		
		val result =
			shortCode != null &&
				(event
					.country
					?.lowercase()
					?: "")
					.contains(
						shortCode
							.replace(
								"_",
								" "
							)
					)
		
		return result
	}
	
	// Same as the short-code check, but first maps a three-letter term to its two-letter code
	// through countryISO3ToISO2. A term missing from either map yields null and so no match.
	fun relatesByCode(): Boolean {
		val twoCode =
			CountryISO
				.countryISO3ToISO2[searchText
					?.uppercase()
					?.trim()]
		
		val shortCode = twoCode?.let {
			CountryISO.shortCodesCountry[twoCode]
		}
		val result =
			shortCode != null &&
				(event
					.country
					?.lowercase()
					?: "")
					.contains(
						shortCode
							.replace(
								"_",
								" "
							)
					)
		
		return result
	}
	
	return isEmpty() ||
		relates() ||
		relatesByShortCode() ||
		relatesByCode()
}

@Composable
fun EarningsItem(
	earnings: Earnings,
	timeZone: String,
	modifier: Modifier = Modifier,
	isDefaultMode: Boolean = true,
	showStars: Boolean = true,
	highlighted: Boolean = false,
	dimPast: Boolean = true,
	maxLine: Int = Int.MAX_VALUE,
	starThresholdImportance: Int = 1,
	checkBoxIsChecked: Boolean = false,
	checkBoxVisible: Boolean = false,
	onLongPressed: (() -> Unit)? = null,
	onClick: () -> Unit,
) {
	val context = LocalContext.current
	val resources = context.resources
	// Keyed on the event and the time zone, so the date is re-parsed only when one of them
	// changes. A null or unparsable date leaves eventDate null.
	val eventDate by remember(
		key1 = earnings,
		key2 = timeZone
	) {
		derivedStateOf {
			earnings.date?.parseDateTime(
				to = timeZone
			)
		}
	}
	
	// Now is read only when eventDate changes, so an event does not become past just because time
	// passes while the row stays on screen. A null date counts as not past.
	val isPastEvent by remember(eventDate) {
		derivedStateOf {
			eventDate?.before(
				Date()
			) ?: false
		}
	}
	
	// Past events get a half-transparent card background only when dimPast is set; long-press is
	// wired only if onLongPressed is given.
	Row(
		modifier = modifier
			.combinedClickable(
				onLongClick = onLongPressed,
				onClick = onClick
			)
			.background(
				if (isPastEvent && dimPast)
					AppTheme.colors.cardBackground
						.copy(
							alpha = 0.5f
						)
				else
					AppTheme.colors.cardBackground
			)
			.padding(
				0.dp,
				Dimens.paddingMicro
			)
			.padding(
				start = Dimens.paddingDefault,
				end = Dimens.paddingMicro
			)
			.fillMaxWidth(),
		horizontalArrangement =
			Arrangement
				.spacedBy(
					Dimens.paddingDefault
				),
		verticalAlignment =
			Alignment.CenterVertically
	) {
		Column(
			modifier = Modifier.width(37.dp),
			verticalArrangement =
				Arrangement.spacedBy(
					Dimens
						.paddingNano
				),
			horizontalAlignment =
				Alignment
					.CenterHorizontally
		) {
			// Flag
			val shortCodeCountry =
				CountryISO
					.getCountryShortCode(
						earnings
							.country ?: ""
					)
			
			// getIdentifier returns 0 when no drawable has that name, and takeIf turns 0 into null
			// so the fallback below runs. The lookup is remembered per code.
			val flagId =
				shortCodeCountry?.let { code ->
					remember(code) {
						resources
							.getIdentifier(
								code
									.lowercase(),
								"drawable",
								context.packageName
							).takeIf { it != 0 }
					}
				}
			
			// The map and no_flag fallback is used when no short code or no matching drawable is
			// found for the country.
			val resourceID =
				flagId ?: run {
					// The fallback looks up the uppercased country name in EVENT_FLAG_MAP and uses
					// no_flag when that also has no entry, so an image is always drawn.
					val flag = EVENT_FLAG_MAP[
						earnings
							.country
							?.uppercase()
							?: ""
					]
					Timber.d(
						"WEIRD: $flag >> $earnings"
					)
					flag ?: R.drawable.no_flag
				}
			
			Image(
				painter = painterResource(
					resourceID
				),
				contentDescription =
				earnings
					.country
				?: "country",
				modifier =
				Modifier.size(24.dp)
			)
			
			// Importance (stars)
			if ((isDefaultMode || showStars) && showStars) {
				if ((earnings.importance ?: 0) > starThresholdImportance) {
					Row(
						modifier =
							Modifier.then(
								if (!isDefaultMode) Modifier.width(32.dp)
									else Modifier
							),
						horizontalArrangement =
							Arrangement.Center,
						verticalAlignment =
							Alignment.CenterVertically
					) {
						// One star per importance point, drawn smaller (10dp) and in a fixed
						// 32dp-wide row when not in default mode.
						repeat(earnings.importance?: 0) {
							Icon(
								painter = painterResource(R.drawable.ic_round_star_24),
								contentDescription = "start",
								modifier = Modifier
									.size(if (isDefaultMode) 12.dp else 10.dp),
								tint = if (AppTheme.colors.isDark) {
									Color(0xFFDDDCDC)
								} else {
									AppTheme.colors.colorOnPrimary
								}
							)
						}
					}
				}
			}
		}
		
		Column(
			modifier = Modifier.weight(1f),
			verticalArrangement =
				Arrangement.spacedBy(
					Dimens
						.paddingNano
				),
			horizontalAlignment =
				Alignment.Start
		) {
			// Event name
			Text(
				text =
				AnnotatedString
					.Builder()
					.apply {
						// The title joins the name, the symbol and the fiscal reference in
						// parentheses, with the last two in smaller, normal-weight hint text.
						withStyle(
							SpanStyle(
								color =
									if (AppTheme
											.colors
											.isDark
									)
										Color.White
									else
										AppTheme
											.colors
											.textHint
							)
						) {
							append(
								earnings.name
								?: ""
							)
						}
						
						append(" ")
						
						withStyle(
							SpanStyle(
								color =
								AppTheme
									.colors
									.textHint,
								fontSize = 12.sp,
								fontWeight =
								FontWeight
									.Normal
							)
						) {
							append(
									earnings
										.symbol
							)
						}
						
						append(" ")
						
						withStyle(
							SpanStyle(
								color =
								AppTheme
									.colors
									.textHint,
								fontSize = 12.sp,
								fontWeight =
								FontWeight
									.Normal
							)
						) {
							append(
								"(${
									earnings
										.fiscalReference
								})"
							)
						}
					}
					.toAnnotatedString(),
				maxLines = maxLine,
				style =
				AppTheme
					.typography
					.h3
			)
			
			//Prev & Cons
			FlowRow(
				mainAxisSpacing =
					Dimens
						.paddingMicro,
				crossAxisAlignment =
					FlowCrossAxisAlignment
						.Center,
				crossAxisSpacing =
					Dimens
						.paddingNano,
			) {
				val cons = earnings.forecast
				
				val prev = earnings.previous
				
				// Previous comes before consensus. Entries that are null, blank or the literal
				// text "null" are dropped before layout, so a missing figure leaves no label.
				val models =
					listOf(
						Pair(
							"prev",
							prev
						),
						Pair(
							"cons",
							cons
						),
					)
						.filter { (_, value) ->
							value != null && value.isNotBlank() && value != "null"
						}
				
				models
					.forEachIndexed { index, content ->
						Row(
							horizontalArrangement =
								Arrangement
									.spacedBy(
										Dimens
											.paddingMicro
									),
							verticalAlignment =
								Alignment.CenterVertically
						) {
							Text(
								text = "${content.first}:",
								style =
								AppTheme
									.typography
									.caption,
								color =
								AppTheme
									.colors
									.textHint
							)
							
							// The first remaining entry gets the larger h4 style. If previous is
							// dropped, consensus becomes index 0 and takes that style. Any value
							// containing "-" is red, and all others are green.
							Text(
								text =
								content
									.second
									?: "",
								style =
									if (index ==
										0
									)
										AppTheme
											.typography
											.h4
									else
										AppTheme
											.typography
											.caption,
								color =
								if (content
										.second
										?.contains(
											"-"
										)
										== true
								)
									Color.Red
								else
									Color(
										0xFF4CAF50
									)
							)
						}
						
						// Divides entries only: two entries give one divider, and a single entry
						// gives none.
						if (index < models.size - 1
						)
							Divider(
								modifier =
									Modifier
										.width(
											1.dp
										)
										.height(
											12.dp
										),
								color =
								AppTheme
									.colors
									.textHint
							)
					}
			}
		}
		
		Column(
			modifier =
				Modifier
					.defaultMinSize(
						minWidth = 40.dp
					),
			verticalArrangement =
				Arrangement.spacedBy(
					Dimens
						.paddingNano
				),
			horizontalAlignment =
				Alignment
					.CenterHorizontally
		) {
			// The actual value is shown only when present and not blank. It takes the theme's
			// error colour when it contains "-", and green otherwise.
			if (!earnings.actual
					.isNullOrBlank()
			)
				Text(
					text =
					earnings.actual
						?: "",
					color =
					if (earnings
							.actual
							?.contains(
								"-"
							)
							?: false
					)
						AppTheme
							.colors
							.error
					else
						Color(
							0xFF4CAF50
						),
					maxLines = maxLine,
					style =
					AppTheme
						.typography
						.h3
				)
			
			// Only in default mode. A release text containing "after", in any case, shows the moon
			// icon, while every other text, including null, shows the sun.
			if (isDefaultMode)
				Icon(
					painter =
					painterResource(
						if (earnings
								.marketRelease
								?.contains(
									"after",
									ignoreCase =
										true
								)
							?: false
						)
							R
								.drawable
								.icon_moon
						else
							R
								.drawable
								.icon_sun
					),
					contentDescription =
					earnings
						.country
					?: "country",
					modifier =
					Modifier.size(
						16.dp
					),
					tint =
					Color(
						0xFFABABAB
					)
				)
		}
		
		// The checkbox gets the checked state and null as its second argument; taps on the row go
		// through the row's own click handlers.
		if (checkBoxVisible)
			TECheckBox(
				checkBoxIsChecked,
				null
			)
	}
}
