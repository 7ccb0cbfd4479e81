/*
 * Runs a paged search query against SearchApiService through the inherited makeRequestToApi,
 * returning one SearchResult inside an ApiResult.
 */
package com.valvitra.calendar.network.repository

import com.valvitra.calendar.network.ApiResult
import com.valvitra.calendar.network.IRepository
import com.valvitra.calendar.network.SearchResult
import com.valvitra.calendar.network.service.SearchApiService
import javax.inject.Inject

class SearchRepository @Inject constructor(
    private val searchApiService: SearchApiService
) : IRepository() {

    /**
     * pageSize defaults to 20, but page has no default; query, page and pageSize are passed on to
     * the service unchanged.
     */
    suspend fun search(query: String, page: Int, pageSize: Int = 20): ApiResult<SearchResult> =
        makeRequestToApi {
            searchApiService.search(query = query, page = page, pageSize = pageSize)
        }

}
