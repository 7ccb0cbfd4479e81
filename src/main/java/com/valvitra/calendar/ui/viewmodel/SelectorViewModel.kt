/*
 * Holds a generic pick-from-list screen's state. launch loads the items, stores the completion
 * callback and navigates to the text search route. search narrows filtered with the caller's
 * predicate, add and remove change selected, and finish passes the selection to the callback and
 * empties the lists.
 */
package com.valvitra.calendar.ui.viewmodel

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel

import com.valvitra.calendar.navigator.AppRoutes
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.storage.PreferenceManager

import okhttp3.internal.toImmutableList

class SelectorViewModel<T>(
    private val preferenceManager: PreferenceManager
) : ViewModel() {

    private var _data: List<T> = emptyList()
    private var _filtered = mutableStateListOf<T>()
    private var _selected = mutableStateListOf<T>()

    /**
     * The default predicate accepts every item until setFilter replaces it.
     */
    private var _predicate: (String, T) -> Boolean = { _, _ -> true }
    private var _completion: (List<T>) -> Unit = {}
    /**
     * remove uses this comparator to find a match. By default it is equality.
     */
    private var _comparator: (T, T) -> Boolean = { lhs, rhs ->
        lhs == rhs
    }

    val filtered: SnapshotStateList<T> = _filtered
    val selected: SnapshotStateList<T> = _selected

    /**
     * finish and setData do not reset this, so the skip rule in search carries over between
     * launches.
     */
    private var lastSearchTerm = ""
    var useSearchBar = true

    fun setData(list: List<T>) {
        _data = list
        _filtered.clear()
        _filtered.addAll(_data.toImmutableList())
    }

    fun setFilter(predicate: (String, T) -> Boolean) {
        _predicate = predicate
    }

    fun search(searchQuery: String) {
        val trimmed = searchQuery.lowercase().trim()
        if (trimmed.isBlank()) {
            return
        } else if (
            trimmed.length > 3 && lastSearchTerm.startsWith(trimmed)
        ) {
            return
        }
        lastSearchTerm = trimmed
        _filtered.clear()
        // Filters the full _data each time, not the previous results, so a broader query can bring
        // items back.
        _filtered.addAll(_data.filter { value -> _predicate(trimmed, value) }.toImmutableList())
    }

    fun add(value: T) {
        // add does not check for duplicates. remove takes out only the first matching entry.
        _selected.add(value)
    }

    fun remove(value: T) {
        val index = _selected.indexOfFirst { _comparator(it, value) }
        if (index != -1) {
            _selected.removeAt(index)
        }
    }

    fun setCompletionListener(completion: (List<T>) -> Unit) {
        _completion = completion
    }

    fun finish() {
        // An exception from the callback is printed rather than thrown, so the clearing below
        // still runs.
        try {
            _completion(_selected.toImmutableList())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        _data = listOf()
        _selected.clear()
        _filtered.clear()
    }

    fun launch(
        navigator: Navigator,
        title: String,
        data: List<T>,
        useSearch: Boolean = true,
        completion: (List<T>) -> Unit,
    ) {
        setData(data)
        setCompletionListener(completion)
        useSearchBar = useSearch
        // The title is passed to the search screen as a query parameter on the route.
        navigator.gotoScreen(AppRoutes.TextSearchScreen.route + "?title=$title")
    }
}
