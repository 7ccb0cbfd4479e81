/*
 * Sets the watch-list UI state to loading and fetches the watch list for the stored email. A
 * successful result is passed to refresh along with types and onComplete. The loading flag is
 * cleared afterwards in every case.
 */
package com.valvitra.calendar.ui.viewmodel

import com.valvitra.calendar.network.ApiResult
import com.valvitra.calendar.utils.WatchListType
import com.valvitra.calendar.utils.extensions.update
import timber.log.Timber

internal suspend fun SSOViewModel.fetchWatchListCoroutine(
    types: List<WatchListType>,
    onComplete: (() -> Unit)? = null,
) {
    _watchListUiState.update { state ->
        state.copy(isLoading = true)
    }
    val result = ssoRepository.getWatchList(preferenceManager.email)
    Timber.d("result: $result")
    // Any non-success result is ignored, and onComplete is then never passed on.
    when (result) {
        is ApiResult.Success -> refresh(result.response, types, onComplete)
        else -> {}
    }
    _watchListUiState.update { state ->
        state.copy(isLoading = false)
    }
}
