/*
 * Pages news items from the repository by item offset, optionally filtered by country and
 * category. Each load requests the offset held in its key. The next key adds the number of items
 * returned, and the previous key subtracts the size of the last load. The lastLoadSize field
 * carries one load's size into the next, so loads must run in the order Paging issues them.
 */
package com.valvitra.calendar.network.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.valvitra.calendar.network.ApiResult
import com.valvitra.calendar.network.News
import com.valvitra.calendar.network.repository.NewsRepository
import timber.log.Timber

class NewsPagingSource(private val newsRepository: NewsRepository, private val country: String? = null, private val category: String? = null) : PagingSource<Int, News>() {

    var lastLoadSize: Int = 0

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, News> {
        val currentKey = params.key ?: 0

        // Only the initial load has a null key, so the window size restarts from the requested
        // load size.
        if (params.key == null) {
            lastLoadSize = params.loadSize
        }

        Timber.d("enter: $currentKey ${params.loadSize} >> last:$lastLoadSize")

        return when (val response = newsRepository.getNews(page = currentKey, pageSize = params.loadSize, country = country, category = category)) {
            is ApiResult.Success -> {
                Timber.d("currentKey: $currentKey >> data:${response.response.size}")

                //previousKey check
                val previousKey: Int? = if (currentKey - lastLoadSize < 0) null else currentKey - lastLoadSize
                Timber.d("previousKey: $previousKey")


                //nextKey check
                val returnedSize = response.response.size
                // An empty page stops paging forward.
                val nextKey = when (returnedSize) {
                    0 -> null
                    else -> currentKey + response.response.size
                }

                if (nextKey != null) {
                    Timber.d("nextKey: $nextKey")
                }

                // The next load steps backward by the size actually returned, not the size
                // requested.
                lastLoadSize = response.response.size
                LoadResult.Page(
                    data = response.response,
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
     * Returning null restarts a refresh from offset 0.
     */
    override fun getRefreshKey(state: PagingState<Int, News>): Int? = null
}
