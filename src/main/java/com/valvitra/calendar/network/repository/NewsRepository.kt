/*
 * Requests one page of news from NewsApiService through the inherited makeRequestToApi, returning
 * the news list inside an ApiResult.
 */
package com.valvitra.calendar.network.repository

import com.valvitra.calendar.network.ApiResult
import com.valvitra.calendar.network.IRepository
import com.valvitra.calendar.network.News
import com.valvitra.calendar.network.service.NewsApiService
import javax.inject.Inject

class NewsRepository @Inject constructor(
    private val newsApiService: NewsApiService
) : IRepository() {

    /**
     * The defaults ask for page 0 with 20 items and no country or category filter; null filters
     * are passed on to the service unchanged.
     */
    suspend fun getNews(
        page: Int = 0,
        pageSize: Int = 20,
        country: String? = null,
        category: String? = null
    ): ApiResult<List<News>> =
        makeRequestToApi {
            // page goes to the service's start argument as given and is not multiplied by
            // pageSize.
            newsApiService.getNews(
                start = page,
                size = pageSize,
                country = country,
                category = category
            )
        }

}
