/*
 * Builds a click handler that first stores the tapped item as the view model's selected news, then
 * navigates to the details screen.
 */
package com.valvitra.calendar.ui.compose.screens.news

import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.network.News
import com.valvitra.calendar.ui.viewmodel.NewsViewModel

@Suppress("FunctionName")
internal fun openNewsDetails(
    newsViewModel: NewsViewModel,
    news: News,
    navigator: Navigator
) = {
    newsViewModel.selectedNewsItem.value = news
    navigator.gotoNewsDetailsScreen()
}
