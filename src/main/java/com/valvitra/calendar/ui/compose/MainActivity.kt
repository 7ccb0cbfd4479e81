/*
 * Hosts the app's Compose navigation. RootContent builds a NavController that can show
 * bottom-sheet destinations, wraps it in a Navigator and hands both, with the injected
 * ApplicationNavigator and the view model, to TENavHost. A WebViewHelper is created in onCreate
 * and its Custom Tabs service is bound in onStart and unbound in onStop, so the binding lasts only
 * while the activity is visible.
 */
package com.valvitra.calendar.ui.compose

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.compose.rememberNavController
import com.valvitra.calendar.navigator.ApplicationNavigator
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.shared.BaseActivity
import com.google.accompanist.navigation.material.ExperimentalMaterialNavigationApi
import com.google.accompanist.navigation.material.rememberBottomSheetNavigator
import com.valvitra.calendar.ui.viewmodel.TEViewModel
import com.valvitra.calendar.utils.WebViewHelper
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(BaseActivity::class)
class MainActivity : Hilt_MainActivity() {

    @Inject
    lateinit var appNavigator: ApplicationNavigator

    private lateinit var navigator: Navigator

    private lateinit var webViewHelper: WebViewHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the helper exists before any base-class startup code runs.
        webViewHelper = WebViewHelper.init(this)
        super.onCreate(savedInstanceState)
    }

    @OptIn(ExperimentalMaterialNavigationApi::class)
    @Composable
    override fun RootContent(teViewModel: TEViewModel) {
        val bottomSheetNavigator = rememberBottomSheetNavigator()
        // The NavController is built with the bottom-sheet navigator, and the same instance goes
        // to TENavHost.
        val navController = rememberNavController(bottomSheetNavigator)
        // remember keeps one Navigator across recompositions, so the field below is reassigned
        // with the same instance each time.
        val navigator = remember {
            Navigator(navController)
        }
        this.navigator = navigator

        TENavHost(
            navigator = this.navigator,
            appNavigator = appNavigator,
            bottomSheetNavigator = bottomSheetNavigator,
            teViewModel = teViewModel,
        )
    }

    override fun onStart() {
        webViewHelper.bindCustomTabsService()
        super.onStart()
    }

    override fun onStop() {
        // Unbinding here matches the bind in onStart, so each start and stop pair binds and
        // unbinds exactly once.
        webViewHelper.unbindCustomTabsService()
        super.onStop()
    }
}
