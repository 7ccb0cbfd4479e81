/*
 * Shows a paged news feed filtered by category and country, along with the card that draws one
 * article. NewsScreen reads both filters from the view model's states. Each change rebuilds the
 * tab list, requests a new paging flow and recomputes the selected tab, because all three are
 * keyed on the same pair. The paged items go to NewsScreenContent inside a swipe-to-refresh
 * wrapper, while three effects scroll the tab row, log a list view and set up the toolbar.
 * NewsItem draws a clickable card whose country and category chips have their own click handlers.
 */
package com.valvitra.calendar.ui.compose.screens.news

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.paging.compose.collectAsLazyPagingItems
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import com.valvitra.calendar.R
import com.valvitra.calendar.model.rememberToolbarState
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.network.News
import com.valvitra.calendar.shared.analytics.events.AnalyticsEventTypeView
import com.valvitra.calendar.ui.compose.components.TESwipeRefresh
import com.valvitra.calendar.ui.compose.components.TETopAppBar
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.ui.viewmodel.NewsViewModel
import com.valvitra.calendar.utils.extensions.formatAsPrettyTime
import com.valvitra.calendar.utils.extensions.parseDateTime
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * toggleDrawer is only called with true, from the hamburger action that the toolbar setup at the
 * end installs.
 */
@Composable
fun NewsScreen(
    navigator: Navigator,
    newsViewModel: NewsViewModel,
    toggleDrawer: (Boolean) -> Unit
) {
    val context = LocalContext.current
    val toolbarState = rememberToolbarState()
    // Delegating to the view model's states makes this composable read them. A filter change made
    // anywhere recomposes the screen and changes the remember keys below.
    var category by newsViewModel.category
    var country by newsViewModel.country
    val tabState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    // A new list is built whenever either filter changes: the three fixed tabs, then the country,
    // then the category. For example, country "Japan" with category "Politics" gives News,
    // Economy, Markets, Japan, Politics.
    val newsFilterTabs = remember(category, country) {
        mutableStateListOf<String>().apply {
            add("News")
            add("Economy")
            add("Markets")
            country?.let { it1 -> add(it1) }
            // Skipping a category that is already present keeps a value such as "Markets" from
            // showing twice.
            if (category != null && !contains(category!!)) {
                category?.let { it1 -> add(it1) }
            }
        }
    }
    // fetchNews runs inside the derived calculation, so the request is made when a new key pair is
    // first read. The value is whatever newsViewModel.news holds after that call.
    val newsPagerState = remember(category, country) {
        derivedStateOf {
            newsViewModel.fetchNews(country = country, category = category)
            Timber.d("newsLazyPaging: $category >> ${newsViewModel.news}")
            newsViewModel.news
        }
    }
    // The last tab matching the current filter; "News" when no filter is set
    val selectedNewsTabIndex = remember(category, country) {
        derivedStateOf {
            // Later entries win, so country "Japan" with category "Markets" selects Japan at 3,
            // not Markets at 2. A non-null country or category is always in the list, and "News"
            // sits at 0, so the result is never -1.
            newsFilterTabs.indexOfLast {
                val tab = it
                it == country || it == category || (tab == "News" && category == null && country == null)
            }
        }
    }
    // When the filters change, the pager state yields a new flow, and this collects that flow
    // instead.
    val newsLazyPagingItems = newsPagerState.value.collectAsLazyPagingItems()
    // The state is created with isRefreshing false and is not set anywhere in this file. A pull
    // calls refresh() on the paging items.
    val swipeRefreshState = rememberSwipeRefreshState(isRefreshing = false)

    Scaffold(
        topBar = {
            TETopAppBar(
                title = { Text(text = toolbarState.title) },
                onNavigateUp = if (toolbarState.showBackButton) {
                    { navigator.back() }
                } else {
                    null
                },
                actionsLeft = {
                    toolbarState.actionsLeft.forEach { (icon, onIconClick) ->
                        IconButton(onClick = onIconClick) {
                            // Each action pairs an icon resource with its click handler, and the
                            // icons have no content description.
                            Icon(painter = painterResource(id = icon), contentDescription = null)
                        }
                    }
                },
                backgroundColor = Color.Black
            )
        },
    ) { _ ->
        TESwipeRefresh(
            swipeRefreshState,
            onRefresh = {
                newsLazyPagingItems.refresh()
            }
        ) {
            // The filter states are the view model's own, so writing them changes the keys of the
            // tabs, the pager and the selection.
            NewsScreenContent(
                tabState = tabState,
                newsFilterTabs = newsFilterTabs,
                selectedNewsTabIndex = selectedNewsTabIndex,
                category = newsViewModel.category,
                country = newsViewModel.country,
                newsLazyPagingItems = newsLazyPagingItems,
                newsViewModel = newsViewModel,
                navigator = navigator
            )
        }
    }

    // The key is the list instance, which is recreated on every filter change, so the tab row
    // scrolls to its last tab after each change. The scroll is launched in the composition's
    // coroutine scope, not the effect's.
    LaunchedEffect(newsFilterTabs) {
        coroutineScope.launch {
            scrollToLastTab(tabState, newsFilterTabs)
        }
    }

    LaunchedEffect(selectedNewsTabIndex.value) {
        // Logs names such as "news.economy". The lookup stays in range because the selected index
        // is never -1.
        AnalyticsEventTypeView.ItemList.recordItemListView("news.${newsFilterTabs[selectedNewsTabIndex.value].lowercase()}")
    }

    LaunchedEffect(Unit) {
        // Runs once when the screen enters composition. It sets the localized title and a single
        // left action, the hamburger icon.
        toolbarState.update(
            context.getString(R.string.news),
            false,
            mapOf(R.drawable.icon_hamburger_menu to { toggleDrawer(true) }),
            null
        )
    }
}


/**
 * A null title, country, category or date is shown as empty text. The card, the country chip and
 * the category chip each have their own clickable area and callback.
 */
@Composable
internal fun NewsItem(
    news: News,
    onCountryClick: () -> Unit,
    onCategoryClick: () -> Unit,
    onClick: () -> Unit
) {
    // Resets for each new article. The description's layout result sets it, so the read-more icon
    // appears on the recomposition after the text overflows its seven lines.
    var hasTruncatedDescription by remember(news) { mutableStateOf(false) }

    Column(
        modifier = Modifier
            .clickable { onClick() }
            .background(AppTheme.colors.cardBackground)
            .padding(Dimens.paddingMicro),
        verticalArrangement = Arrangement.spacedBy(Dimens.paddingNano),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = news.title ?: "",
            style = AppTheme.typography.h3
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(Dimens.paddingMicro),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Hides the country chip when it equals the category, which includes the case where
            // both are null.
            if (news.country != news.category) {
                Text(
                    text = news.country ?: "",
                    modifier = Modifier
                        .clickable { onCountryClick() }
                        .background(Color(0xFF4B4B4B))
                        .padding(horizontal = Dimens.paddingNano, vertical = Dimens.paddingNano),
                    color = Color.White,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = AppTheme.typography.h4,
                )
            }
            // The grey chip is drawn at 60% opacity in the dark theme and fully opaque otherwise.
            Text(
                text = news.category ?: "",
                modifier = Modifier
                    .clickable { onCategoryClick() }
                    .background(
                        Color(0xFFABABAB).copy(
                            alpha = if (AppTheme.colors.isDark) 0.6f else 1f
                        )
                    )
                    .padding(horizontal = Dimens.paddingNano, vertical = Dimens.paddingNano),
                color = Color.White,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTheme.typography.h4
            )
        }
        Text(
            text = news.description.toString(),
            color = AppTheme.colors.textHint,
            overflow = TextOverflow.Ellipsis,
            maxLines = 7,
            onTextLayout = { hasTruncatedDescription = it.hasVisualOverflow },
            style = AppTheme.typography.body1,
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The read-more icon and its spacer appear before the date only when the description
            // was cut.
            if (hasTruncatedDescription){
                Icon(
                    painter = painterResource(id = R.drawable.ic_read_more),
                    contentDescription = null,
                    modifier = Modifier.size(12.dp),
                    tint = AppTheme.colors.colorSecondary
                )
                Spacer(modifier = Modifier.width(Dimens.paddingMicro))
            }

            // Empty when the date is missing or when either the parse or the format step returns
            // null.
            Text(
                text = news.date?.parseDateTime()?.formatAsPrettyTime() ?: "",
                color = AppTheme.colors.textHint,
                style = AppTheme.typography.body2.copy(
                    fontSize = 10.sp,
                    textAlign = TextAlign.End
                ),
            )
        }
    }
}
