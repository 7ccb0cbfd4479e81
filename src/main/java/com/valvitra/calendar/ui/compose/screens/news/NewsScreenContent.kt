/*
 * Lays out the news screen as a horizontal strip of filter tabs above an area that shows the paged
 * news feed in one of three states. The caller owns all the state: the tab scroll position, the
 * tab strings, the selected index, and the category and country holders. This composable only
 * reads that state and passes it on. The tab and item composables receive the same category and
 * country holders, so either can read or change the active filter. The feed area shows a loading
 * overlay while the paging items refresh, an error message when they are empty, and otherwise a
 * lazy list with a header and one row per news item.
 */
package com.valvitra.calendar.ui.compose.screens.news

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import com.valvitra.calendar.R
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.network.News
import com.valvitra.calendar.ui.compose.components.InfiniteLoadOverlay
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.ui.viewmodel.NewsViewModel
import com.valvitra.calendar.utils.extensions.isEmpty
import com.valvitra.calendar.utils.extensions.isNotEmpty
import com.valvitra.calendar.utils.extensions.isRefreshing

@Composable
internal fun NewsScreenContent(
    tabState: LazyListState,
    newsFilterTabs: SnapshotStateList<String>,
    selectedNewsTabIndex: State<Int>,
    category: MutableState<String?>,
    country: MutableState<String?>,
    newsLazyPagingItems: LazyPagingItems<News>,
    newsViewModel: NewsViewModel,
    navigator: Navigator
) {
    // Not scrollable itself: the list below scrolls, and a lazy list cannot sit in an unbounded
    // height.
    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The strip's scroll position lives in the caller's tabState, so code outside this
        // composable, such as scrollToLastTab, can move it.
        LazyRow(
            modifier = Modifier
                .background(Color(0xFF262626))
                .fillMaxWidth(),
            state = tabState,
        ) {
            // There is one tab per string, and because the list is snapshot state, adding or
            // removing a filter recomposes the strip. Each tab receives its index along with the
            // shared selection and filter holders.
            items(newsFilterTabs.size) { index ->
                NewsTabContent(index, newsFilterTabs, category, country, selectedNewsTabIndex)
            }
        }

        // weight(1f) gives this box the height the tab strip leaves over, which keeps the
        // LazyColumn inside it at a bounded height.
        Box(
            modifier = Modifier.fillMaxWidth()
                .weight(1f),
            contentAlignment = Alignment.TopStart,
        ) {
            // The branches are checked in this order, so a refresh shows the overlay even while
            // older items are still loaded.
            if (newsLazyPagingItems.isRefreshing) {
                InfiniteLoadOverlay()
            } else if (newsLazyPagingItems.isEmpty) {
                // The error content can scroll, so the icon and message stay reachable when the
                // box is shorter than they are.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally

                ) {
                    // Show error icon when data cannot be fetched
                    Icon(
                        painter = painterResource(id = R.drawable.ic_round_web_asset_off_24),
                        contentDescription = null,
                        modifier = Modifier.size(100.dp),
                        tint = AppTheme.colors.textHint
                    )
                    Text(
                        text = "Looks like we could not fetch the news data at this time...",
                        modifier = Modifier.padding(Dimens.paddingMedium),
                        style = AppTheme.typography.body1.copy(textAlign = TextAlign.Center)
                    )
                }
            } else if (newsLazyPagingItems.isNotEmpty) {
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = Dimens.paddingMicro)
                        .background(AppTheme.colors.uiBackgroundPrimary)
                ) {

                    // The header takes list slot 0, so each news row sits one slot after its
                    // paging index.
                    item {
                        Text(
                            modifier = Modifier.padding(Dimens.paddingSmall),
                            text = "NEWS...",
                            style = AppTheme.typography.subtitle2.copy(
                                textAlign = TextAlign.Center,
                                fontWeight = FontWeight.Bold
                            ),
                            color = AppTheme.colors.textSecondary
                        )
                    }
                    // Here index counts paging items from 0, not list slots.
                    items(newsLazyPagingItems.itemCount) { index ->
                        // Reading through the paging items asks for the next page near the end.
                        newsLazyPagingItems[index]
                        // This receives the whole snapshot list plus the index rather than a
                        // single item. Reading the snapshot list does not request pages, so the
                        // indexed read above is what drives further loading.
                        NewsItemContent(
                            index = index,
                            items = newsLazyPagingItems.itemSnapshotList,
                            countryDelegate = country,
                            newsFilterTabs = newsFilterTabs,
                            categoryDelegate = category,
                            newsViewModel = newsViewModel,
                            navigator = navigator
                        )
                    }
                }
            }
        }
    }
}
