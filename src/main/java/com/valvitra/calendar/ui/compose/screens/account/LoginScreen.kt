/*
 * Shows the sign-in page in a WebView under a top bar and watches its navigation for the single
 * sign-on return. Two saved flags drive the layout: the error flag swaps the web view for a retry
 * panel, and the loading flag lays a dimmed spinner over whichever of the two is shown. The
 * WebView client callbacks set those flags as pages start, finish or fail, and both link callbacks
 * pass through handleUri. handleUri checks connectivity, sets the user agent, and then either
 * loads the link itself or, on an approved return, clears cookies, passes the query values to the
 * accounts view model and opens the accounts screen. A one-time effect logs the page view and
 * updates the toolbar state.
 */
package com.valvitra.calendar.ui.compose.screens.account

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.valvitra.calendar.R
import com.valvitra.calendar.model.rememberToolbarState
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.shared.analytics.events.AnalyticsEventTypeView
import com.valvitra.calendar.shared.analytics.events.AnalyticsPageView
import com.valvitra.calendar.ui.compose.components.AndroidWebView
import com.valvitra.calendar.ui.compose.components.AppWebClient
import com.valvitra.calendar.ui.compose.components.TETopAppBar
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.ui.viewmodel.AccountsViewModel
import timber.log.Timber

/**
 * Takes the navigator, used to go back or on to the accounts screen, and the view model that
 * receives the sign-in result.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun LoginScreen(
    navigator: Navigator,
    accountsViewModel: AccountsViewModel,
) {
    // Last WebView callback seen, used to pair page start and finish events
    var previousBrowserStage = ""
    // Read by the top bar below and filled in by the LaunchedEffect at the end.
    val toolbarState = rememberToolbarState()
    val context = LocalContext.current
    // Both flags use rememberSaveable, so they survive configuration changes; they start as no
    // error and loading, so the spinner stays up until the first page finishes.
    var webViewError by rememberSaveable { mutableStateOf(false) }
    var webViewLoading by rememberSaveable { mutableStateOf(true) }

    Scaffold(
        topBar = {
            TETopAppBar(
                {
                    // With the back button on, the bar shows the toolbar title and gets a back
                    // callback (passed third below); otherwise it shows the logo and gets null for
                    // that callback.
                    if (toolbarState.showBackButton) {
                        Text(
                            text = toolbarState.title,
                            modifier = Modifier.padding(start = Dimens.paddingMicro),
                            color = Color.White,
                            textAlign = TextAlign.Center,
                            style = AppTheme.typography.h2
                        )
                    } else {
                        Image(
                            painter = painterResource(R.drawable.toolbar_logo),
                            contentDescription = stringResource(R.string.loading)
                        )
                    }
                },
                Modifier,
                if (toolbarState.showBackButton) ({ navigator.back() }) else null,
                {
                    // Each right-side pair becomes an icon button in list order, and tapping it
                    // runs its action; the left-side loop below works the same way.
                    for ((icon, action) in toolbarState.actionsRight) {
                        IconButton(onClick = { action() }) {
                            Icon(
                                painter = painterResource(icon),
                                contentDescription = "right",
                                tint = Color.White
                            )
                        }
                    }
                },
                {
                    for ((icon, action) in toolbarState.actionsLeft) {
                        IconButton(onClick = { action() }) {
                            Icon(
                                painter = painterResource(icon),
                                contentDescription = "left",
                                tint = Color.White
                            )
                        }
                    }
                },
                Color.Black
            )
        },
        content = {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(AppTheme.colors.uiBackgroundPrimary),
                verticalArrangement = Arrangement.spacedBy(Dimens.paddingMicro)
            ) {
                // A Box stacks its children in order, so the loading overlay declared after the
                // web view or error panel is drawn on top of it.
                Box(
                    modifier = Modifier.background(AppTheme.colors.uiBackgroundTint),
                ) {

                    // While the error flag is set, the web view branch is left out of composition
                    // entirely and the panel takes its place.
                    if (webViewError) {
                        Box(
                            modifier = Modifier.fillMaxSize()
                        ) {
                            Column(
                                modifier = Modifier.align(Alignment.Center),
                                horizontalAlignment = Alignment.CenterHorizontally,
                                verticalArrangement = Arrangement.spacedBy(Dimens.paddingDefault)
                            ) {
                                Icon(
                                    painter = painterResource(R.drawable.ic_error_triangle),
                                    contentDescription = null,
                                    modifier = Modifier.size(60.dp)
                                )
                                Text(
                                    text = "Something went wrong!.\nCheck your internet connection and try again",
                                    modifier = Modifier
                                        .padding(Dimens.paddingDefault),
                                    style = AppTheme.typography.body1.copy(textAlign = TextAlign.Center)
                                )
                                // Retry only clears the error flag, and recomposition brings back
                                // the web view branch with the login address. The loading flag is
                                // left alone, so after an offline failure it stays false until a
                                // page starts.
                                Button(
                                    onClick = {
                                        webViewError = false
                                    },
                                    colors = ButtonDefaults.buttonColors(Color.Blue),
                                    content = {
                                        Text("Retry")
                                    }
                                )

                            }
                        }
                    } else {
                        // This address is also used in handleUri, where its host is compared to
                        // decide whether an https link counts as a sign-on return.
                        val loginUrl = "https://sso.login.example/?returnUrl=tradingsso&userID="
                        AndroidWebView(
                            url = loginUrl,
                            webClient = object : AppWebClient() {

                                @SuppressLint("Range")
                                override fun onReceivedError(
                                    view: WebView?,
                                    request: WebResourceRequest?,
                                    error: WebResourceError?
                                ) {
                                    // The `!= false` test is true when the request is null or
                                    // targets the main frame. Failures of sub-resources, such as
                                    // an image inside the page, leave the page visible.
                                    if (request?.isForMainFrame != false) {
                                        webViewError = true
                                    }
                                    super.onReceivedError(view, request, error)
                                }

                                override fun onPageStarted(
                                    view: WebView?, url: String?, favicon: Bitmap?
                                ) {
                                    // A fresh page start clears any earlier error and shows the
                                    // spinner.
                                    webViewError = false
                                    webViewLoading = true

                                    previousBrowserStage = "onPageStarted"
                                    super.onPageStarted(view, url, favicon)
                                }

                                override fun onPageFinished(view: WebView?, url: String?) {
                                    // Loading only ends when the finish directly follows a start.
                                    // For start → handleUri (redirect) → finish, the stage is
                                    // "handleUri", so the spinner stays up until the next
                                    // start/finish pair.
                                    if (previousBrowserStage == "onPageStarted") {
                                        webViewLoading = false
                                        previousBrowserStage = "onPageFinished"
                                    }
                                    super.onPageFinished(view, url)
                                }

                                @Deprecated("Deprecated in Java")
                                override fun shouldOverrideUrlLoading(
                                    view: WebView?,
                                    url: String?
                                ): Boolean {
                                    // The string-based callback converts to a Uri so both
                                    // callbacks share one path. A null URL string becomes a null
                                    // Uri, and handleUri then returns false.
                                    return handleUri(view, url?.let { Uri.parse(it) })
                                }


                                // The android system will call this method for every link that is tapped by the user
                                override fun shouldOverrideUrlLoading(
                                    view: WebView,
                                    request: WebResourceRequest
                                ): Boolean {
                                    return handleUri(view, request.url)
                                }

                                // Returns true when it takes over the navigation and false only
                                // for a null uri. In every case it first raises the loading flag
                                // and marks the stage.
                                fun handleUri(view: WebView?, uri: Uri?): Boolean {
                                    webViewLoading = true
                                    previousBrowserStage = "handleUri"
                                    // With no uri, returning false lets the WebView navigate by
                                    // itself. The loading flag and stage were already set above.
                                    uri ?: return false
                                    Timber.d("URI: $uri")
                                    // The capability lookup yields null when there is no active
                                    // network, which takes the offline branch below.
                                    val connectivityManager =
                                        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                                    val activeNetwork =
                                        connectivityManager.getNetworkCapabilities(
                                            connectivityManager.activeNetwork
                                        )

                                    if (activeNetwork != null && activeNetwork.hasCapability(
                                            NetworkCapabilities.NET_CAPABILITY_INTERNET
                                        )
                                    ) {

                                        // The keyword is matched case-insensitively anywhere in
                                        // the URI string, query included. A match replaces the
                                        // user agent with a fixed mobile string; any other link
                                        // gets that string appended to the platform default. The
                                        // setting stays on the view for later loads.
                                        if (uri.toString().contains("Google", ignoreCase = true)) {
                                            view?.settings?.userAgentString =
                                                "Mozilla/5.0 (Linux; Android 10; Mobile) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/91.0.4472.124 Mobile Safari/537.36"
                                        } else {
                                            // Append a mobile browser user agent to the default one
                                            view?.settings?.apply {
                                                userAgentString = WebSettings.getDefaultUserAgent(context) + " Mozilla/5.0 (Linux; Android 10; Mobile) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/91.0.4472.124 Mobile Safari/537.36"
                                            }
                                        }

                                        // A return is either the custom scheme, or https on the
                                        // same host as the login address. Both also need the
                                        // "tradingsso:approved" text below.
                                        val isSsoReturn =
                                            uri.scheme.equals("tradingsso", ignoreCase = true) ||
                                                    (uri.scheme.equals("https", ignoreCase = true) &&
                                                            uri.host.equals(Uri.parse(loginUrl).host, ignoreCase = true))
                                        // Example: "tradingsso:approved?email=x&token=abc" has the
                                        // custom scheme and contains the marker, so it counts as
                                        // approved. An https page on another host never does, even
                                        // with the marker in its query.
                                        if (isSsoReturn && uri.toString().contains("tradingsso:approved")) {
                                            // Clear the SSO session cookies once the login is approved
                                            CookieManager.getInstance().removeAllCookies(null)
                                            CookieManager.getInstance().flush()
                                            // "tradingsso:approved?..." is an opaque URI, which has no query
                                            // parameters of its own; its part after the scheme is read as a
                                            // hierarchical one.
                                            val query = if (uri.isOpaque) Uri.parse("${uri.scheme}://${uri.encodedSchemeSpecificPart}") else uri
                                            // Each missing parameter is passed as null. userName
                                            // is filled from the token parameter.
                                            accountsViewModel.login(
                                                appContext = context,
                                                email = query.getQueryParameter("email"),
                                                firstName = query.getQueryParameter("firstName"),
                                                lastName = query.getQueryParameter("lastName"),
                                                userName = query.getQueryParameter("token"),
                                                alertsId = query.getQueryParameter("alertsId")
                                            )
                                            // Navigation follows the login call, and returning
                                            // true keeps the WebView from loading the return URI
                                            // itself.
                                            navigator.gotoAccountsScreen()
                                            return true
                                        } else {
                                            // The link is loaded here rather than left to the
                                            // WebView, so this request goes out after the user
                                            // agent was set above.
                                            view?.loadUrl(uri.toString())
                                            return true
                                        }

                                    } else {
                                        // Offline: the error panel is shown, the spinner is
                                        // hidden, and returning true cancels the navigation.
                                        webViewError = true
                                        webViewLoading = false
                                        return true

                                    }
                                }
                            },
                        )
                    }

                    // Covers the content with a translucent black layer and centres a spinner on a
                    // rounded panel.
                    if (webViewLoading) {
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(Color.Black.copy(alpha = 0.6f))
                                .clickable(false, onClick = {}),
                        ) {
                            CircularProgressIndicator(
                                modifier = Modifier
                                    .background(
                                        AppTheme.colors.uiBackgroundPrimary,
                                        AppTheme.shapes.medium
                                    )
                                    .padding(Dimens.paddingDefault)
                                    .size(64.dp)
                                    .align(Alignment.Center),
                                color = AppTheme.colors.colorOnPrimary
                            )

                        }
                    }
                }

            }
        }
    )

    // The Unit key never changes, so this runs once each time the screen enters composition, not
    // on every recomposition. It records the page view, then passes the screen label and a true
    // flag to the toolbar state.
    LaunchedEffect(Unit) {
        AnalyticsEventTypeView.Page.recordPageView(AnalyticsPageView.Login)
        toolbarState.update("Login", true, null, null)
    }

}
