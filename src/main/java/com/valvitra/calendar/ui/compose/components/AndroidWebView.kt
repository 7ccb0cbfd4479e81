package com.valvitra.calendar.ui.compose.components

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

/**
 * The client of an AndroidWebView. With openLinksInBrowser, a link tapped in the page opens in
 * the browser and the view keeps its page.
 */
open class AppWebClient(private val openLinksInBrowser: Boolean = false) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        if (!openLinksInBrowser || !request.hasGesture()) return false
        return try {
            view.context.startActivity(Intent(Intent.ACTION_VIEW, request.url))
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }
}

/**
 * A WebView with JavaScript on, loading url and loading it again when url changes.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun AndroidWebView(url: String, webClient: AppWebClient, modifier: Modifier = Modifier) {
    AndroidView(
        modifier = modifier,
        factory = { context ->
            WebView(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = true
                webViewClient = webClient
                tag = url
                loadUrl(url)
            }
        },
        update = { view ->
            view.webViewClient = webClient
            // The tag holds the url last asked for, so redirects inside the page do not reload it.
            if (view.tag != url) {
                view.tag = url
                view.loadUrl(url)
            }
        },
    )
}
