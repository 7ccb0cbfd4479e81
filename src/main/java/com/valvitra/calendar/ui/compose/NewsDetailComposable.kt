/*
 * Supplies the news detail screen as navigation destination content. It passes on only the
 * navigator and the news view model it holds.
 */
package com.valvitra.calendar.ui.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.ui.compose.screens.news.NewsDetailScreen
import com.valvitra.calendar.ui.viewmodel.NewsViewModel

internal class NewsDetailComposable(
    private val navigator: Navigator,
    private val newsViewModel: NewsViewModel
) {


    /**
     * Nothing from the back stack entry is handed to the screen.
     */
    @Composable
    operator fun invoke(
        childComposable: AnimatedVisibilityScope,
        it: NavBackStackEntry
    ) {
        NewsDetailScreen(
            navigator,
            newsViewModel
        )
    }
}
