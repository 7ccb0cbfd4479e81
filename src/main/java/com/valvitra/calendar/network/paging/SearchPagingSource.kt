/*
 * Pages search hits for one fixed query by item offset, using the same key scheme as the news
 * source. The key is an offset, the next key adds the number of hits returned, and the previous
 * key subtracts the size of the last load. The lastLoadSize field links consecutive loads. A
 * refresh resumes at the first offset of the page nearest the anchor.
 */
package com.valvitra.calendar.network.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.valvitra.calendar.network.ApiResult
import com.valvitra.calendar.network.Hit
import com.valvitra.calendar.network.repository.SearchRepository
import timber.log.Timber

class SearchPagingSource(
    private val query: String,
    private val searchRepository: SearchRepository
) : PagingSource<Int, Hit>() {

    var lastLoadSize: Int = 0

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Hit> {
        val currentKey = params.key ?: 0

        // Only the initial load has a null key, so the window size restarts from the requested
        // load size.
        if (params.key == null) {
            lastLoadSize = params.loadSize
        }

        Timber.d("enter: $currentKey ${params.loadSize} >> last:$lastLoadSize")

        // Failures become LoadResult.Error: HTTP errors carry their code and message, and generic
        // errors pass their own exception through.
        return when (val response = searchRepository.search(query, currentKey, params.loadSize)) {
            is ApiResult.Success -> {
                Timber.d("currentKey: $currentKey >> data:${ response.response.hits?.size }")

                // A null hit list counts as empty, so it also ends forward paging.
                val items: List<Hit> = response.response.hits ?: emptyList()

                // Example: a load at key 30 after a previous load of 30 hits gives prevKey 0.
                val previousKey: Int? = if (currentKey - lastLoadSize < 0) null else currentKey - lastLoadSize

                Timber.d("previousKey: $previousKey")

                val returnedSize = items.size
                val nextKey = when (returnedSize) {
                    0 -> null
                    else -> currentKey + items.size
                }

                if (nextKey != null) {
                    Timber.d("nextKey: $nextKey")
                }

                lastLoadSize = items.size
                LoadResult.Page(
                    data = items,
                    prevKey = previousKey,
                    nextKey = nextKey
                )
            }
            is ApiResult.HttpError -> LoadResult.Error(Exception("${response.code} ${response.message}"))
            is ApiResult.GenericError -> LoadResult.Error(response.error)
            else -> LoadResult.Error(Exception(response.toString()))
        }
    }

    /**
     * Refresh resumes at the start of the page closest to the anchor position.
     */
    override fun getRefreshKey(state: PagingState<Int, Hit>): Int? {
        // The start offset is the page's nextKey minus its size: nextKey 40 with 10 hits gives 30.
        // The last page has a null nextKey, so the refresh starts at offset 0.
        return state.anchorPosition?.let { anchor ->
            state.closestPageToPosition(anchor)?.let { page -> page.nextKey?.minus(page.data.size) }
        }
    }
}
