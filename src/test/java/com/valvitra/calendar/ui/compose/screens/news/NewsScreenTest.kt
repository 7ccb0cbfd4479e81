/*
 * Composes NewsScreen on its own in a NavHost, with a real NewsViewModel, NewsRepository and
 * PreferenceManager, and checks that tapping a story's country narrows the feed. The detail route
 * is replaced by a plain Text showing the selected title. The expected stories come from calling
 * the same repository directly, before the content is set.
 */
package com.valvitra.calendar.ui.compose.screens.news

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.compose.material.Text
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.valvitra.calendar.navigator.AppRoutes
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.network.ApiResult
import com.valvitra.calendar.network.News
import com.valvitra.calendar.network.repository.NewsRepository
import com.valvitra.calendar.network.service.NewsApiService
import com.valvitra.calendar.storage.PreferenceManager
import com.valvitra.calendar.ui.compose.screens.ScreenTestHost
import com.valvitra.calendar.ui.compose.screens.startFirebase
import com.valvitra.calendar.ui.viewmodel.NewsViewModel
import com.valvitra.calendar.ui.viewmodel.TEViewModel
import com.valvitra.calendar.ui.compose.theme.AppTheme
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The news feed from the stand-in server: narrowing the feed to a story's country. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NewsScreenTest {

    /**
     * ScreenTestHost is the outer rule (order 0), so it wraps the compose rule and its activity.
     */
    @get:Rule(order = 0) val host = ScreenTestHost()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<ComponentActivity>()

    /**
     * One repository is shared by the test's own feed calls and by the view model, so both see the
     * same server data.
     */
    private val repository = NewsRepository(NewsApiService({ null }, { null }, "2.7.9"))
    private val prefs = PreferenceManager(RuntimeEnvironment.getApplication())
    private val viewModel = NewsViewModel(repository, prefs)

    /**
     * Blocks on the first page of 20 stories from 0, optionally narrowed to one country. The cast
     * fails the test on any result other than Success.
     */
    private fun feed(country: String? = null): List<News> =
        (runBlocking { repository.getNews(0, 20, country) } as ApiResult.Success).response

    private fun showFeed() {
        // startFirebase runs before setContent composes the screen.
        startFirebase()
        rule.setContent {
            AppTheme(TEViewModel(prefs)) {
                val nav = rememberNavController()
                NavHost(nav, startDestination = "news") {
                    composable("news") { NewsScreen(Navigator(nav), viewModel) {} }
                    composable(AppRoutes.NewsDetailsScreen.route) {
                        Text("opened: ${viewModel.selectedNewsItem.value?.title}")
                    }
                }
            }
        }
    }

    private fun waitFor(text: String) = rule.waitUntil(10_000) {
        rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun tappingAStorysCountryAddsItsTabAndNarrowsTheFeed() {
        val story = feed().first()
        val country = story.country!!
        // A story from another country; its disappearance shows that the country filter took
        // effect.
        val elsewhere = feed().first { it.country != country }
        showFeed()
        waitFor(story.title!!)
        waitFor(elsewhere.title!!)

        // Taps the first node showing the country's name.
        rule.onAllNodesWithText(country)[0].performClick()

        // Waits for the other country's story to vanish, then checks that the view model holds the
        // tapped country.
        rule.waitUntil(10_000) { rule.onAllNodesWithText(elsewhere.title!!).fetchSemanticsNodes().isEmpty() }
        assertEquals(country, viewModel.country.value)
    }
}
