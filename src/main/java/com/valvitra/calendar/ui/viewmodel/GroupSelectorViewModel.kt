/*
 * Splits a list of items into selected and unselected Compose lists for a selection screen, and
 * returns the final choice through a callback. launch stores the items and the callback, then
 * navigates to the selection route with title and info as query arguments. add and remove move an
 * item between the lists, and finish delivers the de-duplicated selection and clears all state.
 * Matching across the lists uses a comparator that defaults to equality; setData applies it, so a
 * comparator set later does not change the initial split.
 */
package com.valvitra.calendar.ui.viewmodel

import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.ViewModel
import com.valvitra.calendar.navigator.AppRoutes
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.storage.PreferenceManager

class GroupSelectorViewModel<T>(private val preferenceManager: PreferenceManager) : ViewModel() {

    val selected get() = _selected
    val unselected get() = _unselected

    private var _data: List<T> = listOf()
    private val _unselected = mutableStateListOf<T>()
    private val _selected = mutableStateListOf<T>()

    private var _completion: (List<T>) -> Unit = {}
    private var _comparator: (T, T) -> Boolean = { a, b -> a == b }

    fun add(value: T) {
        if (_selected.contains(value).not()) _selected.add(value)
        val index = _unselected.indexOfFirst { _comparator(it, value) }
        if (index != -1) _unselected.removeAt(index)
    }

    fun remove(value: T) {
        if (_unselected.contains(value).not()) _unselected.add(value)
        val index = _selected.indexOfFirst { _comparator(it, value) }
        if (index != -1) _selected.removeAt(index)
    }

    fun setData(allItems: List<T>, selected: List<T>) {
        _data = allItems
        _selected.clear()
        _unselected.clear()
        _selected.addAll(selected.toSet())
        val unselected = allItems.toSet().toMutableList()
        // Drops every item that the comparator matches to any selected item, leaving the rest of
        // allItems without duplicates.
        unselected.removeAll { item -> selected.any { _comparator(it, item) } }
        _unselected.addAll(unselected)
    }

    fun setComparator(comparator: (T, T) -> Boolean) {
        _comparator = comparator
    }

    fun setCompletionListener(completion: (List<T>) -> Unit) {
        _completion = completion
    }

    fun finish() {
        // A throwing callback only prints its stack trace, and the lists are cleared either way.
        try {
            _completion.invoke(_selected.toSet().toList())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        _data = listOf()
        _selected.clear()
        _unselected.clear()
    }

    fun launch(
        navigator: Navigator,
        title: String,
        info: String,
        allItems: List<T>,
        selected: List<T>,
        completion: (List<T>) -> Unit
    ) {
        setData(allItems, selected)
        setCompletionListener(completion)
        navigator.gotoScreen("${AppRoutes.GroupSelectionScreen.route}?title=$title&info=$info")
    }
}
