/*
 * Returns a click handler that sets the category filter to the item's category; a null category
 * leaves the filter unchanged.
 */
package com.valvitra.calendar.ui.compose.screens.news

import androidx.compose.runtime.MutableState

import com.valvitra.calendar.network.News

@Suppress("FunctionName")
internal fun selectedCategory(
    news: News,
    categoryState: MutableState<String?>
) = {
    news.category?.let { category ->
        if (category != categoryState.value) {
            // The trailing Unit below makes the lambda return Unit instead of the nullable result
            // of let.
            categoryState.value = category
        }
    }
    Unit
}
