package com.valvitra.calendar.ui.compose.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.valvitra.calendar.R
import com.valvitra.calendar.model.ToolbarState
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.viewmodel.SelectorViewModel

/**
 * Right-hand actions of the toolbar state, white on the black bar.
 */
@Composable
internal fun topBarActions(state: ToolbarState) {
    state.actionsRight.forEach { (icon, action) ->
        IconButton(onClick = action) {
            Icon(painter = painterResource(id = icon), contentDescription = "right", tint = Color.White)
        }
    }
}

/**
 * Left-hand actions of the toolbar state, drawn after the back arrow.
 */
@Composable
internal fun topBarContent(state: ToolbarState) {
    state.actionsLeft.forEach { (icon, action) ->
        IconButton(onClick = action) {
            Icon(painter = painterResource(id = icon), contentDescription = "left", tint = Color.White)
        }
    }
}

/**
 * Clears the search text; shown only while there is text.
 */
@Composable
internal fun selectorTrailingIcon(query: MutableState<String>) {
    if (query.value.isNotEmpty()) {
        Icon(
            painter = painterResource(id = R.drawable.icon_close_outline),
            contentDescription = "clear",
            tint = AppTheme.colors.textHint,
            modifier = Modifier
                .size(24.dp)
                .clickable { query.value = "" }
        )
    }
}

/**
 * One row of the selector list: searchItem draws it, and its selection callback goes through
 * SelectorItemClick.
 */
@Composable
internal fun <T : Any> selectorItem(
    item: T,
    searchItem: @Composable (item: T, selected: Boolean, onItemSelected: (selected: Boolean) -> Unit) -> Unit,
    selectedList: SnapshotStateList<T>,
    maximumSelections: Int,
    context: Context,
    selectorViewModel: SelectorViewModel<T>,
    allowQuickReturn: Boolean,
    navigator: Navigator
) {
    searchItem(
        item,
        selectedList.contains(item),
        remember(maximumSelections, selectedList, context, selectorViewModel, item, allowQuickReturn, navigator) {
            SelectorItemClick(
                maximumSelections = maximumSelections,
                selectedValues = selectedList,
                context = context,
                selectorViewModel = selectorViewModel,
                item = item,
                allowQuickReturn = allowQuickReturn,
                navigator = navigator
            )
        }
    )
}

/**
 * Hands the picks to the view model's completion listener and clears it (SelectorViewModel.finish).
 */
internal fun onDisposeSelector(selectorViewModel: SelectorViewModel<*>) {
    SelectorDisposableEffect(selectorViewModel).dispose()
}

/**
 * Selection callback of one row. Deselecting removes the item. Selecting adds it unless
 * maximumSelections (when positive) is already reached; with allowQuickReturn the screen closes
 * as soon as the limit is reached, so a single pick returns at once.
 */
internal class SelectorItemClick<T : Any>(
    private val maximumSelections: Int,
    private val selectedValues: SnapshotStateList<T>,
    private val context: Context,
    private val selectorViewModel: SelectorViewModel<T>,
    private val item: T,
    private val allowQuickReturn: Boolean,
    private val navigator: Navigator
) : (Boolean) -> Unit {

    override fun invoke(selected: Boolean) {
        if (!selected) {
            selectorViewModel.remove(item)
            return
        }
        if (maximumSelections > 0 && selectedValues.size >= maximumSelections) {
            Toast.makeText(context, "You can select up to $maximumSelections", Toast.LENGTH_SHORT).show()
            return
        }
        selectorViewModel.add(item)
        if (allowQuickReturn && selectedValues.size == maximumSelections) {
            navigator.back()
        }
    }
}
