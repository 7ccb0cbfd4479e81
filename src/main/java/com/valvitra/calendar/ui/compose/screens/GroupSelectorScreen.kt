/*
 * Composes a Scaffold with a black top bar driven by a remembered ToolbarState, an optional hint
 * text, and one LazyColumn listing selected items before unselected ones from
 * GroupSelectorViewModel. Row taps call the view model's add or remove. A DisposableEffect fills
 * the toolbar once on entry and calls finish when the screen leaves composition.
 */
package com.valvitra.calendar.ui.compose.screens

import com.valvitra.calendar.ui.compose.screens.indicators.ToolbarTitle
import android.widget.Toast
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import com.valvitra.calendar.R
import com.valvitra.calendar.model.rememberToolbarState
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.ui.compose.components.CheckmarkSelectionItem
import com.valvitra.calendar.ui.compose.components.TETopAppBar
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.ui.viewmodel.GroupSelectorViewModel
import com.valvitra.calendar.utils.extensions.capitalizeFirstCase

/**
 * Group selector: info text, then the selected items followed by the unselected ones, each a
 * checkmark row that moves between the two lists. The check action closes the screen; leaving
 * the screen hands the selection to the view model's completion (GroupSelectorViewModel.finish).
 * A positive maximumSelections caps the selection, and with allowQuickReturn reaching it closes
 * the screen. onDone runs when the check action is pressed.
 */
@Composable
fun <T : Any> GroupSelectorScreen(
    navigator: Navigator,
    groupSelectorViewModel: GroupSelectorViewModel<T>,
    maximumSelections: Int = -1,
    allowQuickReturn: Boolean = false,
    title: String = "Selection",
    info: String = "",
    onDone: () -> Unit = {},
) {
    // Captured here for the limit toast, which needs a Context inside the click lambda.
    val context = LocalContext.current
    val state = rememberToolbarState()
    // Both collections are read from the view model on each composition; the rows below list
    // copies made with toList.
    val selected = groupSelectorViewModel.selected
    val unselected = groupSelectorViewModel.unselected

    Scaffold(
        topBar = {
            TETopAppBar(
                title = { ToolbarTitle(state).invoke(this) },
                onNavigateUp = if (state.showBackButton) { { navigator.back() } } else null,
                actionsRight = { topBarActions(state = state) },
                backgroundColor = Color.Black
            )
        },
        backgroundColor = AppTheme.colors.uiBackgroundPrimary,
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            // A blank info, the default, hides the hint text entirely.
            if (info.isNotBlank()) {
                Text(
                    text = info,
                    modifier = Modifier.fillMaxWidth().padding(Dimens.paddingDefault),
                    color = AppTheme.colors.textHint,
                    style = AppTheme.typography.body1
                )
            }
            LazyColumn {
                // toList copies the collection at this composition, so a tap that moves an item is
                // shown only after the next recomposition.
                items(selected.toList()) { item ->
                    CheckmarkSelectionItem(
                        select = { groupSelectorViewModel.remove(item) },
                        checked = true,
                        item = item.toString()
                    )
                }
                items(unselected.toList()) { item ->
                    CheckmarkSelectionItem(
                        select = {
                            if (maximumSelections > 0 && selected.size >= maximumSelections) {
                                // Example: with maximumSelections = 3 and 3 already selected, this
                                // toast shows and nothing is added; the default -1 never gets
                                // here.
                                Toast.makeText(context, "You can select up to $maximumSelections", Toast.LENGTH_SHORT).show()
                            } else {
                                groupSelectorViewModel.add(item)
                                // Checked after add, so with a limit of 1 the first pick closes
                                // the screen at once. With a limit of 0 or below the size never
                                // equals it.
                                if (allowQuickReturn && selected.size == maximumSelections) navigator.back()
                            }
                        },
                        checked = false,
                        item = item.toString()
                    )
                }
            }
        }
    }

    // Keyed on Unit, so it runs once when the screen enters composition; a later change of title
    // is not picked up.
    DisposableEffect(key1 = Unit) {
        // The map ties the check-mark icon to the action run when it is tapped; topBarActions
        // draws it.
        state.update(title.capitalizeFirstCase(), true, null, mapOf(R.drawable.ic_check_mark_outline to {
            // onDone runs before back, while the screen and its view model are still in place.
            onDone()
            navigator.back()
        }))
        // Runs on every exit, whether by the check action, system back or quick return, so finish
        // is called once per visit.
        onDispose { groupSelectorViewModel.finish() }
    }
}
