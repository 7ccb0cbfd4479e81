/*
 * Checks the News tab's paging, its category tab, and the link in a story's detail. The expected
 * stories are read from StandIn itself. feed fetches up to 100 stories once, through the same
 * stream path the app calls, so the titles come from the data rather than being written into the
 * test. Each test resets StandIn and writes an API key before openNewsTab launches the app and
 * waits for the first story.
 */
package com.valvitra.calendar.ui.compose.screens.news

import android.content.Intent
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valvitra.calendar.network.News
import com.valvitra.calendar.ui.compose.AppTestHost
import com.valvitra.calendar.ui.compose.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The News tab in the running app, on the stand-in server's 30 stories (stubs/data/news.json). */
@RunWith(RobolectricTestRunner::class)
class NewsFeedTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val host = AppTestHost(compose)

    private fun stub(method: String, path: String, body: String? = null) = StandIn.call(method, path, body)

    private fun shown(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

    /**
     * Lazy, so it is first fetched inside a test, after reset has run, and only once per test
     * instance.
     */
    private val feed: List<News> by lazy {
        Gson().fromJson(stub("GET", "/ws/stream.ashx?start=0&size=100"), object : TypeToken<List<News>>() {}.type)
    }

    @Before
    fun reset() {
        stub("POST", "/_stub/reset", "{}")
        // the key the app otherwise waits for from remote config
        host.app.prefManager.appApiKey = "test-api-key"
    }

    private fun openNewsTab() {
        host.launch()
        host.tapBottomTab("News")
        host.until("first story shown") { shown(feed.first().title!!) }
    }

    @Test
    fun theFeedPagesTwentyAtATimeAsItScrollsAndATabNarrowsIt() {
        openNewsTab()
        // swipe the list up from the lowest story shown until the feed's last story shows
        val titles = feed.map { it.title!! }
        // Each pass finds the lowest title already shown and swipes up the scrollable list that
        // contains it. runCatching skips passes where that swipe fails. The loop ends once the
        // feed's last title appears, which needs the second page of 20.
        host.until("last story shown") {
            val lowest = titles.last { shown(it) }
            runCatching {
                compose.onAllNodes(hasScrollToIndexAction() and hasAnyDescendant(hasText(lowest))).onLast()
                    .performTouchInput { swipeUp() }
            }
            shown(titles.last())
        }

        assertTrue(shown(feed.last().title!!))
        val requests = stub("GET", "/_stub/requests")
        // Requests are recorded as JSON text, so paging is checked through the query fields: one
        // page from 0 and one from 20, each of size 20.
        assertTrue(requests.contains("\"start\":\"0\",\"size\":\"20\""))
        assertTrue(requests.contains("\"start\":\"20\",\"size\":\"20\""))

        compose.onNode(hasText("Economy")).performClick()
        // The tab's category reaches the server as the i query field.
        host.until("economy requested") { stub("GET", "/_stub/requests").contains("\"i\":\"economy\"") }
    }

    @Test
    fun tappingAStoryOpensItsDetailAndItsLinkOpensTheBrowser() {
        openNewsTab()
        val story = feed.first()

        compose.onNodeWithText(story.title!!).performClick()
        host.until("detail shown") { shown(story.description!!) }

        // The detail's scrollable list is found by its description text, so the feed's list
        // underneath is not chosen.
        compose.onNode(hasScrollToIndexAction() and hasAnyDescendant(hasText(story.description!!)))
            .performScrollToNode(hasText("markets-portal.example", substring = true))
        compose.onNodeWithText("markets-portal.example", substring = true).performClick()
        var opened: Intent? = null
        host.scenario.onActivity { opened = shadowOf(it).nextStartedActivity }
        assertEquals("https://markets-portal.example/united-states/us-stock-futures-edge-higher-ahead-of-cpi-data", opened!!.dataString)
    }
}
