/*
 * Turns search text into a paged stream of hits. search normalizes the query, skips some inputs,
 * then replaces hitsUiState with a fresh Pager over SearchPagingSource that loads 20 items per
 * page and is cached in viewModelScope.
 */
package com.valvitra.calendar.ui.viewmodel

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.Pager
import androidx.paging.cachedIn

import com.valvitra.calendar.network.Hit
import com.valvitra.calendar.network.paging.SearchPagingSource
import com.valvitra.calendar.network.repository.SearchRepository
import com.valvitra.calendar.storage.PreferenceManager

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.launch

@HiltViewModel
class SearchViewModel @Inject constructor(
    private val searchRepository: SearchRepository,
    private val preferenceManager: PreferenceManager
) : ViewModel() {

    private var lastSearchTerm = ""
    private var job: Job? = null

    /**
     * Starts as an empty flow, so the UI shows no results before the first search.
     */
    private val _hitsUiState = mutableStateOf<Flow<PagingData<Hit>>>(emptyFlow())
    val hitsUiState: State<Flow<PagingData<Hit>>> = _hitsUiState

    fun search(searchQuery: String) {
        val trimmed = searchQuery.lowercase().trim()
        if (trimmed.isBlank()) {
            return
        } else if (
            trimmed.length > 3 && lastSearchTerm.startsWith(trimmed)
        ) {
            return
        }
        // Cancels the previous launch before recording the new term.
        job?.cancel()
        lastSearchTerm = trimmed

        job = viewModelScope.launch {
            _hitsUiState.value =
                Pager(PagingConfig(pageSize = 20)) { SearchPagingSource(trimmed, searchRepository) }
                    .flow.cachedIn(viewModelScope)
        }
    }
}
