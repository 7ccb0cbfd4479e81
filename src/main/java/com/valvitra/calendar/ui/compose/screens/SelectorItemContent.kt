/*
 * Renders one lazy-list row of a selection screen: it takes the item at the given index and passes
 * it to the caller's row composable, along with whether the shared selection list contains it and
 * a SelectorItemClick handler built from the selection limit, view model and navigator.
 */
package com.valvitra.calendar.ui.compose.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.ui.viewmodel.SelectorViewModel

internal class SelectorItemContent<T : Any>(
    private val items: List<T>,
    private val searchItem: @Composable (item: T, selected: Boolean, onClickValue: (Boolean) -> Unit) -> Unit,
    private val selectedValues: SnapshotStateList<T>,
    private val maximumSelections: Int,
    private val context: Context,
    private val selectorViewModel: SelectorViewModel<T>,
    private val allowQuickReturn: Boolean,
    private val navigator: Navigator
) {

    @Composable
    operator fun invoke(item: LazyItemScope, index: Int) {
        // The index must lie within items or this throws; the LazyItemScope argument is unused.
        val currentItem = items[index]
        // remember is keyed on every captured input, so the click handler is rebuilt only when one
        // changes, such as a different item at this index.
        searchItem.invoke(
            currentItem,
            selectedValues.contains(currentItem),
            remember(
                maximumSelections,
                selectedValues,
                context,
                selectorViewModel,
                currentItem,
                allowQuickReturn,
                navigator
            ) {
                SelectorItemClick(
                    maximumSelections = maximumSelections,
                    selectedValues = selectedValues,
                    context = context,
                    selectorViewModel = selectorViewModel,
                    item = currentItem,
                    allowQuickReturn = allowQuickReturn,
                    navigator = navigator
                )
            }
        )
    }
}
