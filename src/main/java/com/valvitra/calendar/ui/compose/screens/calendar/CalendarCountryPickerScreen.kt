/*
 * Shows a searchable, multi-select list of country names tied to the filter view model's
 * selectedCountries collection, inside a black top bar whose title, up action and icons come from
 * a remembered toolbar state. Tapping a row adds or removes that country in the shared collection,
 * and the toolbar offers a search toggle and a select-all or clear-all box. Three effects run
 * beside the layout: one focuses the search field and opens the keyboard when search opens, one
 * rebuilds the toolbar actions when the search state or selection count changes, and one records a
 * page view.
 */
package com.valvitra.calendar.ui.compose.screens.calendar

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.valvitra.calendar.R
import com.valvitra.calendar.model.rememberToolbarState
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.shared.analytics.events.AnalyticsEventTypeView
import com.valvitra.calendar.shared.analytics.events.AnalyticsPageView
import com.valvitra.calendar.ui.compose.components.TECheckBox
import com.valvitra.calendar.ui.compose.components.TETopAppBar
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.ui.viewmodel.FilterViewModel
import com.valvitra.calendar.utils.LIST_OF_COUNTRIES
import com.valvitra.calendar.utils.tryOrDefault
import timber.log.Timber

@Composable
fun CalendarCountryPickerScreen(
    navigator: Navigator,
    filterViewModel: FilterViewModel
) {
    val toolbarState = rememberToolbarState()
    val focusRequester = remember { FocusRequester() }
    val keyboard = LocalSoftwareKeyboardController.current
    // The same collection object the view model exposes is edited in place below with add, remove,
    // clear and addAll, so every toggle here changes the view model's selection directly.
    val selectedCountries = filterViewModel.selectedCountries
    // Null means the search box is hidden, and an empty string means it is shown but filters
    // nothing, because every name contains the empty string once trimmed.
    var searchText by remember { mutableStateOf<String?>(null) }
    // Selected countries are listed first
    val allCountries = remember(selectedCountries) { LIST_OF_COUNTRIES.sortedWith(compareByDescending { selectedCountries.contains(it) }) }
    Scaffold(
        topBar = { 
            TETopAppBar(
                title = {
                    if(toolbarState.showBackButton) {
                        // Text is shown only when the toolbar state allows going back; otherwise
                        // the logo image below takes the title slot.
                        Text(
                            modifier = Modifier.padding(start = Dimens.paddingMicro),
                            text = toolbarState.title,
                            color = Color.White,
                            textAlign = TextAlign.Center,
                            style = AppTheme.typography.h2,
                        )
                    } else {
                        Image(
                            painter = painterResource(id = R.drawable.toolbar_logo),
                            contentDescription = stringResource(R.string.loading)
                        )
                    }
                },
                onNavigateUp = if(toolbarState.showBackButton) {
                    { navigator.back() }
                } else {
                     // When going back is not allowed, no up-navigation handler is passed to the
                     // app bar.
                     null
                },
                actionsRight = { 
                    toolbarState.actionsRight.forEach { (icon, onClick) ->
                        IconButton(onClick = onClick) {
                            // Each map entry pairs a drawable resource id with its click handler
                            // and becomes one icon button; the content description is the literal
                            // "right".
                            Icon( painter = painterResource(id = icon), "right", tint = Color.White)
                        }
                    }
                 },
                actionsLeft = { 
                    toolbarState.actionsLeft.forEach { (icon, onClick) ->
                        IconButton(onClick = onClick) {
                            Icon( painter = painterResource(id = icon), "left", tint = Color.White)
                        }
                    }
                 },
                backgroundColor = Color.Black,
            ) 
        },
        content = {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(AppTheme.colors.uiBackgroundPrimary),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
    
                // Visible while searchText is non-null, so the search icon's handler setting it to
                // "" slides the box in and the close handler setting it to null hides it.
                AnimatedVisibility(
                    visible = searchText != null,
                ) {
                    Box(
                        modifier = Modifier
                            .background(AppTheme.colors.colorPrimary)
                            .padding(Dimens.paddingDefault)
                            .fillMaxWidth(),
                    ) {
                        // orEmpty is needed because the field takes a non-null string, and
                        // searchText is already null while the box animates out after closing.
                        TextField(
                            searchText.orEmpty(),
                            onValueChange = { searchText = it },
                            modifier = Modifier
                                .clip(AppTheme.shapes.medium)
                                .background(AppTheme.colors.cardBackground)
                                .focusRequester(focusRequester)
                                .height(52.dp)
                                .fillMaxWidth(),
                            leadingIcon = {
                                Icon(
                                    painter = painterResource(id = R.drawable.icon_search_outline),
                                    contentDescription = null
                                )
                            },
                            singleLine = true,
                            shape = AppTheme.shapes.medium,
                            colors = TextFieldDefaults.textFieldColors(
                                focusedIndicatorColor = Color.Transparent,
                                unfocusedIndicatorColor = Color.Transparent,
                                disabledIndicatorColor = Color.Transparent
                            ),
                            maxLines = 1
                        )
                    }
                }
                // weight(1f) lets the list take all the height left under the search box.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    content = remember(allCountries, selectedCountries) {
                        {
                            // The filter is a case-insensitive substring match on the trimmed
                            // query: " Ka " becomes "ka" and keeps any name containing "ka", "Ka"
                            // or "KA".
                            val filteredCountries = allCountries
                                .filter { it.lowercase().contains(searchText.orEmpty().trim().lowercase()) }
                            // Indexed items give each row its position in the filtered list, which
                            // the divider check below relies on.
                            itemsIndexed(
                                filteredCountries
                            ) { index, country ->
                                key(index, selectedCountries) {
                                    // The row's composition is grouped under both its position and
                                    // the selection collection.
                                    Row(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .clickable {
                                                // Toggles membership: a selected country is removed
                                                // and an unselected one is added.
                                                if (selectedCountries.contains(country)) selectedCountries.remove(
                                                    country
                                                ) else selectedCountries.add(country)
                                            }
                                            .padding(
                                                horizontal = Dimens.paddingDefault,
                                                vertical = Dimens.paddingMicro
                                            ),
                                        verticalAlignment = Alignment.CenterVertically,
                                        horizontalArrangement = Arrangement.Start
                                    ) {
                                        Text(
                                            country,
                                            modifier = Modifier.weight(1f),
                                            style = AppTheme.typography.body1
                                        )
                                        // The checkbox only reflects membership and gets a null
                                        // click handler, so taps are handled by the row's
                                        // clickable.
                                        TECheckBox(
                                            selectedCountries.contains(country),
                                            null
                                        )
                                    }
                                }
                                // Dividers go only between rows. With three matches, dividers
                                // follow index 0 and 1 and none follows index 2.
                                if (index < filteredCountries.size - 1) {
                                    Divider()
                                }
                            }
                        }
                    }
                )
            }
        }
    )

    // Keyed on whether searchText is null, so it reruns only when search opens or closes, not on
    // each keystroke. On opening it requests focus inside tryOrDefault with a Unit default,
    // because requestFocus can throw if the requester is not yet attached to the text field, and
    // then shows the keyboard.
    LaunchedEffect(searchText == null) {
        run {
            if (searchText != null) {
                tryOrDefault(Unit) { focusRequester.requestFocus() }
                keyboard?.show()
            }
        }
    }

    // Reruns when searchText or the selection count changes, so the right-side icons follow both
    // the search state and whether every country is selected.
    LaunchedEffect(searchText, selectedCountries.size) {
        run {
            Timber.d("created COP")
            // The toolbar is given the title "Country Picker", allows navigating up, receives null
            // for its third argument, and takes the map below as its right-side actions.
            toolbarState.update(
                toolbarTitle = "Country Picker",
                allowNavigateUp = true,
                null,
                toolbarRightActions = mutableMapOf<Int, () -> Unit>().apply {
                    // Closed search shows a search icon that opens it with an empty query; open
                    // search shows a close icon that sets it back to null.
                    if (searchText == null) {
                        this[R.drawable.icon_search_outline] = { searchText = "" }
                    } else {
                        this[R.drawable.icon_close_outline] = { searchText = null }
                    }
                    // The icon key is picked by comparing counts. If the list has N names and N
                    // are selected, the filled box shows and tapping clears everything. Otherwise
                    // the outline box shows, and tapping clears the collection first and then adds
                    // all names, so earlier picks are not added twice.
                    this[if (LIST_OF_COUNTRIES.size == selectedCountries.size) R.drawable.ic_baseline_check_box_24 else R.drawable.ic_baseline_check_box_outline_blank_24] = {
                        if (selectedCountries.size == LIST_OF_COUNTRIES.size) {
                            selectedCountries.clear()
                        } else {
                            selectedCountries.clear()
                            selectedCountries.addAll(LIST_OF_COUNTRIES)
                        }
                    }
                }
            )
        }
    }

    // The Unit key runs this once each time the screen enters composition, not on recompositions.
    LaunchedEffect(Unit) {
        AnalyticsEventTypeView.Page.recordPageView(AnalyticsPageView.CountryPicker)
    }


}
