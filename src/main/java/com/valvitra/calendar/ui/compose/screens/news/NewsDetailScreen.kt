/*
 * Shows the detail page for the news item that NewsViewModel has selected: its title, description
 * and date, a chart image requested from the item's url, a link that opens the item in a browser,
 * and an ad banner. In portrait these sit in a LazyColumn. Any other orientation shows only the
 * chart in a zoomable box, and an overlay there follows the painter's load state, which is copied
 * into local state. One launched effect records a page view and sets the toolbar's title and back
 * button on entry. Another effect, keyed on the selected item, records an item view whenever the
 * item changes to a non-null value.
 */
package com.valvitra.calendar.ui.compose.screens.news

import android.content.res.Configuration
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import com.valvitra.calendar.model.rememberToolbarState
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.shared.analytics.events.AnalyticsEventTypeView
import com.valvitra.calendar.shared.analytics.events.AnalyticsPageView
import com.valvitra.calendar.ui.compose.components.InfiniteLoadOverlay
import coil.compose.SubcomposeAsyncImage
import com.valvitra.calendar.ui.compose.components.TESwipeRefresh
import com.valvitra.calendar.ui.compose.components.TETopAppBar
import com.valvitra.calendar.ui.compose.components.ZoomableImage
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.ui.compose.utils.WindowInfo
import com.valvitra.calendar.ui.compose.utils.rememberWindowInfo
import com.valvitra.calendar.ui.viewmodel.NewsViewModel
import com.valvitra.calendar.ui.viewmodel.TEViewModel
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import androidx.hilt.navigation.compose.hiltViewModel
import com.valvitra.calendar.utils.TEResourceQuery
import com.valvitra.calendar.utils.WebViewHelper
import com.valvitra.calendar.utils.extensions.format
import com.valvitra.calendar.utils.extensions.noRippleClickable
import com.valvitra.calendar.utils.extensions.parseDateTime
import com.valvitra.calendar.utils.generateChartImageLink
import timber.log.Timber

/**
 * Every use reads selectedNewsItem.value directly instead of a cached copy, so a newly selected
 * item recomposes the text and the chart requests. While the item is null, each text field falls
 * back to an empty string.
 */
@Composable
fun NewsDetailScreen(
    navigator: Navigator,
    newsViewModel: NewsViewModel
) {

    // The same context builds both Coil image requests: the landscape painter's and the portrait
    // SubcomposeAsyncImage's.
    val context = LocalContext.current
    // Chooses between the portrait and landscape layouts, and in portrait also decides the chart's
    // size factor and font size.
    val windowInfo = rememberWindowInfo()
    // The top bar reads this state on every composition, but its title and back button are set
    // only by the LaunchedEffect at the end of this function.
    val toolbarState = rememberToolbarState()

    // Reading .value inside a composable subscribes that composable, so text and chart requests
    // recompose when the selection changes.
    val selectedNewsItem = newsViewModel.selectedNewsItem

    // Starts as Empty so that the landscape overlay shows the loading spinner until the painter
    // reports its first state.
    var imageLoadState by remember { mutableStateOf<AsyncImagePainter.State>(AsyncImagePainter.State.Empty) }

    // Once the chart has loaded successfully, keep that state instead of later ones
    val chartImagePainter = rememberAsyncImagePainter(
        model = ImageRequest.Builder(context)
            .data(
                generateChartImageLink(
                    resourceQuery = TEResourceQuery.URL(selectedNewsItem.value?.url.toString()),
                    sizeFactor = 2,
                    dark = AppTheme.colors.isDark,
                )
            )
            .allowHardware(false)
            .build(),
        transform = {
            if (imageLoadState is AsyncImagePainter.State.Success) imageLoadState else it
        },
        onState = {
            Timber.d("imageLoadState $imageLoadState >> $it")
            if (imageLoadState !is AsyncImagePainter.State.Success) {
                // Writing this state recomposes the landscape overlay. Once Success is stored,
                // later states are ignored. For example, the sequence Empty, Loading, Success is
                // stored step by step, but a Loading that comes after Success is dropped and the
                // spinner stays hidden.
                imageLoadState = it
            }
        }
    )

    Scaffold(
        topBar = {
            TETopAppBar(
                title = {
                    if (toolbarState.showBackButton) {
                        // A text title appears only when a back button is allowed. Otherwise the
                        // toolbar shows the logo drawable below.
                        Text(
                            text = toolbarState.title,
                            modifier = Modifier.padding(start = Dimens.paddingMicro),
                            color = Color.White,
                            textAlign = TextAlign.Center,
                            style = AppTheme.typography.h2
                        )
                    } else {
                        // The logo's content description reuses the loading string resource.
                        Image(
                            painter = painterResource(id = com.valvitra.calendar.R.drawable.toolbar_logo),
                            contentDescription = stringResource(id = com.valvitra.calendar.R.string.loading)
                        )
                    }
                },
                onNavigateUp = if (toolbarState.showBackButton) {
                    { navigator.back() }
                } else {
                    // Without a back button no up handler is passed, so navigator.back() can only
                    // be reached while showBackButton is true.
                    null
                },
                actionsRight = {
                    toolbarState.actionsRight.forEach { (icon, action) ->
                        IconButton(onClick = { action() }) {
                            // Each pair in actionsRight is destructured into a drawable id and a
                            // click lambda, and one icon button is drawn per pair in list order.
                            Icon(
                                painter = painterResource(id = icon),
                                contentDescription = "right",
                                tint = Color.White
                            )
                        }
                    }
                },
                actionsLeft = {
                    toolbarState.actionsLeft.forEach { (icon, action) ->
                        IconButton(onClick = { action() }) {
                            // Works the same way as the right-hand actions, using actionsLeft.
                            Icon(
                                painter = painterResource(id = icon),
                                contentDescription = "left",
                                tint = Color.White
                            )
                        }
                    }
                },
                backgroundColor = Color.Black,
            )
        }
    ) { paddingValues ->

        val swipeRefreshState = rememberSwipeRefreshState(isRefreshing = false)
        TESwipeRefresh(
            state = swipeRefreshState,
            onRefresh = { },
        ) {
            // Only portrait gets the full article layout. Landscape, or any other orientation
            // value, falls through to the chart-only box.
            if (windowInfo.orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Holds four items in a fixed order: the text block, the chart, the browser link,
                // then the ad banner.
                LazyColumn(
                    modifier = Modifier
                        .background(color = AppTheme.colors.uiBackgroundTint)
                        .padding(
                            horizontal = Dimens.paddingMicro,
                        )
                        .fillMaxSize(),
                    verticalArrangement = Arrangement.spacedBy(Dimens.paddingMicro),
                ) {
                    item {

                        Column(
                            modifier = Modifier.padding(Dimens.paddingMicro),
                            verticalArrangement = Arrangement.spacedBy(Dimens.paddingNano),
                            horizontalAlignment = Alignment.Start
                        ) {

                            // Falls back to an empty string while no item is selected.
                            Text(
                                text = selectedNewsItem.value?.title ?: "",
                                style = AppTheme.typography.h2
                            )

                            Text(
                                text = selectedNewsItem.value?.description ?: "",
                                color = AppTheme.colors.textHint,
                                style = AppTheme.typography.body1.copy(
                                    textAlign = TextAlign.Justify
                                ),
                            )

                            // The date is parsed and then reformatted to yyyy-MM-dd. If the date
                            // is missing or parseDateTime returns null, the safe-call chain gives
                            // an empty string.
                            Text(
                                modifier = Modifier.fillMaxWidth(),
                                text = selectedNewsItem.value?.date?.parseDateTime()
                                    ?.format("yyyy-MM-dd") ?: "",
                                color = AppTheme.colors.textHint,
                                style = AppTheme.typography.body2.copy(
                                    fontSize = 10.sp,
                                    textAlign = TextAlign.Start
                                ),
                            )

                        }

                    }

                    item {
                        // Makes its own request, separate from chartImagePainter, so
                        // imageLoadState plays no part in portrait. For a Compact width the chart
                        // uses sizeFactor 1 and the default font. For wider screens it uses
                        // sizeFactor 2 and font size 20. The chart title is turned off here
                        // because the news title is already shown above.
                        SubcomposeAsyncImage(
                            model = ImageRequest.Builder(context)
                                .data(
                                    generateChartImageLink(
                                        TEResourceQuery.URL(selectedNewsItem.value?.url.toString()),
                                        sizeFactor = if (windowInfo.screenWidthType == WindowInfo.WindowType.Compact) 1 else 2,
                                        fontSize = if (windowInfo.screenWidthType == WindowInfo.WindowType.Compact) null else 20,
                                        title = false,
                                        dark = AppTheme.colors.isDark,
                                    )
                                )
                                .allowHardware(false)
                                .build(),
                            contentDescription = "chart",
                            modifier = Modifier
                                .fillMaxWidth()
                                .fillParentMaxHeight(0.3f)
                                .defaultMinSize(minHeight = 174.dp),
                            loading = {
                                InfiniteLoadOverlay(modifier = Modifier.fillMaxSize())
                            },
                            error = {
                                Image(
                                    painterResource(id = com.valvitra.calendar.R.drawable.noimage),
                                    contentDescription = "no image error",
                                    modifier = Modifier
                                        .fillMaxSize()
                                )
                            },
                        )
                    }

                    item {
                        Text(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = Dimens.paddingMedium, bottom = Dimens.paddingMicro)
                                .noRippleClickable {
                                    // The item's url is appended straight after the fixed base
                                    // string with no separator added, and the result is opened in
                                    // an external browser through WebViewHelper. noRippleClickable
                                    // means the tap shows no ripple.
                                    WebViewHelper.instance.launchUrlInBrowser("https://markets-portal.example" + selectedNewsItem.value?.url.toString())
                                },
                            text = "View in markets-portal.example",
                            style = AppTheme.typography.body2.copy(
                                fontSize = 14.sp,
                                textAlign = TextAlign.Center
                            ),
                            color = Color(0xFF0A86F8),
                        )
                    }

                    item {
                        // Called with no argument, so its TEViewModel comes from the hiltViewModel
                        // default.
                        AdmobAdView()
                    }
                }
            } else {
                Box(
                    modifier = Modifier
                        .background(color = AppTheme.colors.uiBackgroundTint)
                        .fillMaxSize()
                ) {
                    // The Box stacks later children on top, so the loading or error overlay below
                    // is drawn over this zoomable chart.
                    ZoomableImage(
                        painter = chartImagePainter,
                        contentDescription = "chart",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Fit
                    )

                    // Follows the retained load state: Empty and Loading show a 64 dp spinner,
                    // Success adds nothing over the chart, and Error covers the box with the
                    // noimage drawable.
                    when (imageLoadState) {
                        is AsyncImagePainter.State.Empty,
                        is AsyncImagePainter.State.Loading -> {
                            InfiniteLoadOverlay(size = 64.dp)
                        }
                        is AsyncImagePainter.State.Success -> {
                        }
                        is AsyncImagePainter.State.Error -> {
                            Image(
                                painterResource(id = com.valvitra.calendar.R.drawable.noimage),
                                contentDescription = "no chart",
                                modifier = Modifier
                                    .fillMaxSize()
                            )
                        }
                    }

                }
            }
        }
    }

    // Keyed on Unit, so it runs once each time this screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        AnalyticsEventTypeView.Page.recordPageView(AnalyticsPageView.NewsDetails)
        // The title and up flag are named arguments, and the two trailing nulls are passed by
        // position.
        toolbarState.update(
            toolbarTitle = "News",
            allowNavigateUp = true,
            null,
            null,
        )
    }

    LaunchedEffect(Unit) {
    }

    // A new selection restarts this effect, so each distinct item is logged once. A null selection
    // is skipped. For example, an item with id 42 is recorded as news.42 together with its title
    // under the News category.
    LaunchedEffect(selectedNewsItem.value) {
        if (selectedNewsItem.value != null) {
            AnalyticsEventTypeView.Item.recordItemView(
                "news.${selectedNewsItem.value?.id}",
                selectedNewsItem.value?.title ?: "",
                "News"
            )
        }
    }
}

/**
 * The banner at the foot of the article; like the app's own banner it shows only while ads are
 * enabled for this user, with the test unit in a DEBUG ad mode.
 */
@Composable
fun AdmobAdView(teViewModel: TEViewModel = hiltViewModel()) {
    // When ads are disabled nothing is remembered or created, so no ad view exists and none needs
    // destroying.
    if (teViewModel.isAdsEnabled) {
        // adMode is read here and used only inside the remember block below.
        val adMode = teViewModel.adMode
        val context = LocalContext.current
        // remember has no keys, so the view is built and loadAd runs once per entry into
        // composition. A later change to adMode does not rebuild the view.
        val adView = remember {
                AdManagerAdView(context).apply {
                    // 360 is the width in dp passed to the anchored adaptive banner size. The
                    // banner's height comes from that width and the current orientation.
                    adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, 360)
                    // Any ad mode whose string contains DEBUG selects the first unit id, and every
                    // other mode selects the second.
                    adUnitId = if (adMode.contains("DEBUG")) {
                        "ca-app-pub-3940256099942544/9214589741"
                    } else {
                        "/00000000000/ca-mb-app-pub-0000000000000000-tag"
                    }
                    loadAd(AdManagerAdRequest.Builder().build())
                }
        }
        // Keyed on the remembered view, so the view is destroyed exactly when this composable
        // leaves composition.
        DisposableEffect(adView) {
            onDispose { adView.destroy() }
        }
        // The factory hands back the already-remembered view instead of creating a new one, which
        // keeps the view's lifetime tied to remember and the DisposableEffect above.
        AndroidView(
            factory = { adView },
            modifier = Modifier.fillMaxWidth()
        )
    }
}
