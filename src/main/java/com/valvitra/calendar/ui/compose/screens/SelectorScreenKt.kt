/*
 * Shows a searchable list of items of any type T, where each row is drawn by the caller's
 * searchItem lambda and selections are held in a SelectorViewModel. Typing in the optional search
 * field sends the text to the view model's search, and the list redraws from the view model's
 * filtered collection. Each row is passed the selection list, the limit, the quick-return flag and
 * the navigator, so selection handling happens outside this composable. A one-time effect records
 * the page view and sets the toolbar title, and when the screen leaves composition it calls
 * onDisposeSelector with the view model.
 */
package com.valvitra.calendar.ui.compose.screens

import com.valvitra.calendar.ui.compose.screens.indicators.ToolbarTitle
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.valvitra.calendar.model.rememberToolbarState
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.shared.analytics.events.AnalyticsEventTypeView
import com.valvitra.calendar.shared.analytics.events.AnalyticsPageView
import com.valvitra.calendar.ui.compose.components.TETopAppBar
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.ui.viewmodel.SelectorViewModel
import com.valvitra.calendar.utils.extensions.capitalizeFirstCase

/**
 * The caller supplies row rendering through searchItem, which gets the item, whether it is
 * selected, and a callback that reports a selection change. maximumSelections and allowQuickReturn
 * are not used here. They are passed unchanged to every row.
 */
@Composable
fun<T: Any> SelectorScreen(
    navigator: Navigator,
    selectorViewModel: SelectorViewModel<T>,
    maximumSelections: Int = -1,
    allowQuickReturn: Boolean = false,
    title: String = "Selector",
    searchItem: @Composable (item: T, selected: Boolean, onItemSelected: (selected: Boolean) -> Unit) -> Unit,
) {
    val context = LocalContext.current
    // Both collections are read from the view model rather than copied, so the list shows whatever
    // search last wrote into filtered.
    val filtered = selectorViewModel.filtered
    val selected = selectorViewModel.selected
    // The toolbar state is shared by the title, both action slots and the back button, and it is
    // later filled in by the effect at the end.
    val state = rememberToolbarState()
    // With the constant Unit key, the query text is only reset when the state is discarded, and it
    // is restored after the activity is recreated.
    val query = rememberSaveable(Unit) { mutableStateOf("") }

    Scaffold(
        topBar =  {
            TETopAppBar(
                title = { ToolbarTitle(state).invoke(this) },
                onNavigateUp = if (state.showBackButton) {
                    // Remembering the lambda keyed on navigator keeps the same instance across
                    // recompositions, so the app bar is not given a new callback each time. The
                    // back arrow is only offered when state.showBackButton is true.
                    remember(navigator) { { navigator.back() } }
                } else null,
                actionsRight = { topBarActions(state = state) },
                actionsLeft = { topBarContent(state = state) },
                backgroundColor = Color.Black
            )
        },
        backgroundColor = AppTheme.colors.uiBackgroundPrimary,
        content = {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Search bar if available
                if (selectorViewModel.useSearchBar) {
                    // The whole search box is left out when useSearchBar is false, so the query
                    // stays empty and search is never called.
                    Box(
                        modifier = Modifier
                            .background(AppTheme.colors.colorPrimary)
                            .padding(Dimens.paddingDefault)
                            .fillMaxWidth(),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // Every keystroke updates the local text and triggers a new search, so
                        // filtering runs once per change rather than on submit.
                        TextField(
                            value = query.value,
                            onValueChange = {
                                query.value = it
                                selectorViewModel.search(searchQuery = it)
                            },
                            leadingIcon = { Icon(
                                imageVector = Icons.Default.Search,
                                contentDescription = "",
                                tint = AppTheme.colors.textHeadingSecondary
                            ) },
                            trailingIcon = { selectorTrailingIcon(query = query) },
                            singleLine = true,
                            maxLines = 1,
                            shape = AppTheme.shapes.medium,
                            colors = TextFieldDefaults.textFieldColors(
                                focusedIndicatorColor = Color.Transparent,
                                unfocusedIndicatorColor = Color.Transparent,
                                disabledIndicatorColor = Color.Transparent
                            ),
                            modifier = Modifier
                                .clip(shape = AppTheme.shapes.medium)
                                .background(AppTheme.colors.cardBackground)
                                .height(52.dp)
                                .fillMaxWidth()
                        )
                    }
                }

                // List that contains the filtered results
                LazyColumn {
                    // Rows come from filtered in order, so an empty filtered collection shows an
                    // empty list below the search bar.
                    items(filtered) { item ->
                        selectorItem(
                            item = item,
                            searchItem = searchItem,
                            selectedList = selected,
                            maximumSelections = maximumSelections,
                            context = context,
                            selectorViewModel = selectorViewModel,
                            allowQuickReturn = allowQuickReturn,
                            navigator = navigator
                        )
                    }
                }
            }
        }
    )

    // Keyed on Unit, this runs once when the screen enters composition and is not repeated on
    // recomposition.
    DisposableEffect(key1 = Unit) {
        AnalyticsEventTypeView.Page.recordPageView(AnalyticsPageView.SearchIndicator)
        // The title is capitalised by the extension before it is stored, and the second argument
        // is passed as true.
        state.update(title.capitalizeFirstCase(), true, null, null)
        // Cleanup tied to the view model happens when the screen leaves composition, so a new
        // visit starts from whatever state onDisposeSelector leaves behind.
        onDispose { onDisposeSelector(selectorViewModel) }
    }
}
