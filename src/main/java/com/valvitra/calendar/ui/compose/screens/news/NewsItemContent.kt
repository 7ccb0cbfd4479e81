/*
 * Renders one news entry of a lazy list: it builds three click handlers from the entry and the
 * shared country, category and tab state, then passes them to NewsItem. Each handler is remembered
 * against the values it uses, so recompositions reuse it until one of those values changes.
 */
package com.valvitra.calendar.ui.compose.screens.news

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier

import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.network.News
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.ui.viewmodel.NewsViewModel

@Composable
internal fun LazyItemScope.NewsItemContent(
    index: Int,
    items: List<News?>,
    countryDelegate: MutableState<String?>,
    newsFilterTabs: SnapshotStateList<String>,
    categoryDelegate: MutableState<String?>,
    newsViewModel: NewsViewModel,
    navigator: Navigator,
) {
    // A null entry at this index renders nothing, not even the trailing spacer.
    items[index]?.let { news: News ->
        val onClick = remember(news, countryDelegate, newsFilterTabs, categoryDelegate) {
            // The country handler also takes the filter tab list, so newsFilterTabs is among its
            // remember keys.
            selectedCountry(news, newsFilterTabs, countryDelegate, categoryDelegate)
        }
        val onCategoryClick = remember(news, categoryDelegate) {
            selectedCategory(news, categoryDelegate)
        }
        val onOpenClick = remember(newsViewModel, news, navigator) {
            openNewsDetails(newsViewModel, news, navigator)
        }

        NewsItem(
            news = news,
            onCountryClick = onClick,
            onCategoryClick = onCategoryClick,
            onClick = onOpenClick,
        )

        Spacer(modifier = Modifier.height(Dimens.paddingMicro))
    }
}
