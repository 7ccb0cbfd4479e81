package com.valvitra.calendar.ui.viewmodel

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.Pager
import androidx.paging.cachedIn
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.network.News
import com.valvitra.calendar.network.paging.NewsPagingSource
import com.valvitra.calendar.network.repository.NewsRepository
import com.valvitra.calendar.storage.PreferenceManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

@HiltViewModel
class NewsViewModel @Inject constructor(
    private val newsRepository: NewsRepository,
    private val preferenceManager: PreferenceManager,
) : ViewModel() {

    var lastCategory: String? = null
    var lastCountry: String? = null


    var selectedNewsItem = mutableStateOf<News?>(null)
    var category = mutableStateOf<String?>(null)
    var country = mutableStateOf<String?>(null)

    /**
     * Before any fetchNews call, this is an unfiltered pager; cachedIn keeps its pages for the
     * lifetime of viewModelScope. The first load is one page of 20 as well, so the feed pages 20
     * at a time from the start.
     */
    var news: Flow<PagingData<News>> =
        Pager(
            config = PagingConfig(pageSize = 20, initialLoadSize = 20),
            pagingSourceFactory = { NewsPagingSource(newsRepository) }
        )
            .flow
            .cachedIn(viewModelScope)

    /**
     * Hands the item to the details screen, which reads selectedNewsItem on arrival.
     */
    fun getSelectedNews(news: News) {
        selectedNewsItem.value = news
    }

    fun openNews(navigator: Navigator, news: News) {
        getSelectedNews(news)
        navigator.gotoNewsDetailsScreen()
    }

    fun fetchNews(country: String? = null, category: String? = null) {

        // Both last values start as null, so fetchNews() without arguments returns here and keeps
        // the initial pager.
        if (lastCategory == category && lastCountry == country) return

        lastCountry = country
        lastCategory = category

        // A new flow is assigned to news rather than emitted, so collectors of the old flow must
        // read news again.
        news =
            Pager(
                config = PagingConfig(pageSize = 20, initialLoadSize = 20),
                pagingSourceFactory = {
                    NewsPagingSource(
                        newsRepository,
                        country,
                        when (category) {
                            "News" -> null
                            else -> category?.lowercase()
                        }
                    )
                }
            )
                .flow
                .cachedIn(viewModelScope)
    }
}
