package com.valvitra.calendar.ui.compose.screens.earnings

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import com.valvitra.calendar.navigator.AppRoutes
import com.valvitra.calendar.ui.compose.AppTestHost
import com.valvitra.calendar.ui.compose.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The Earnings jobs in the running app, on the stand-in server's earnings (stubs/data/earnings.json). */
@RunWith(RobolectricTestRunner::class)
class EarningsScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val host = AppTestHost(compose)

    private fun stub(method: String, path: String, body: String? = null) = StandIn.call(method, path, body)

    private fun shown(text: String) =
        compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()

    /** The screen's own list, not the closed drawer's (drawn left of the screen). */
    private val onScreen = SemanticsMatcher("on screen") { it.boundsInRoot.left >= 0 }

    @Before
    fun reset() {
        stub("POST", "/_stub/reset", "{}")
        // the key the app otherwise waits for from remote config
        host.app.prefManager.appApiKey = "test-api-key"
    }

    private fun openEarningsFromTheDrawer() {
        host.launch()
        compose.onNode(hasText("Earnings")).performSemanticsAction(SemanticsActions.OnClick)
        host.until("today's earnings listed") { shown("Microsoft") }
    }

    private fun detail() = compose.onNode(hasScrollToIndexAction() and onScreen)

    @Test
    fun theDrawersEarningsEntryListsTodaysEarningsFromTheStandIn() {
        openEarningsFromTheDrawer()

        assertEquals(AppRoutes.EarningsScreen.route, host.route())
        assertTrue(shown("MSFT:US"))
        // the list is headed by its day, not "Other"
        assertFalse(shown("Other"))
        assertTrue(stub("GET", "/_stub/requests").contains("\"path\":\"/earnings-revenues\""))

        // The search field narrows the list by name or country (the clock is driven by hand: the
        // focused field's cursor blinks for ever).
        compose.mainClock.autoAdvance = false
        action(0)
        compose.onNode(hasSetTextAction()).performTextReplacement("apple")
        host.until("search narrowed the list") { !shown("Microsoft") }
        compose.onNode(hasSetTextAction()).performTextReplacement("micro")
        host.until("search matched") { shown("Microsoft") }
        action(0)

        // The filter screen in its earnings mode: importance Small alone, applied on leaving it.
        action(1)
        assertTrue(host.route()!!.startsWith(AppRoutes.FilterPreferenceScreen.route))
        compose.onNode(hasText("Importance") and onScreen).performClick()
        host.idle(1000)
        compose.onNode(hasText("Small") and onScreen).performClick()
        host.navigator().back()
        host.idle(1000)
        host.navigator().back()
        host.until("filter narrowed the list") { !shown("Microsoft") && shown("No result found") }
        assertEquals(setOf(1), host.app.prefManager.earningsFilterPreference.importance)
    }

    @Test
    fun anotherDaysTabSettlesOnItsEarnings() {
        openEarningsFromTheDrawer()

        // the screen has to get idle after the page change (it recomposed for ever before)
        compose.onNode(hasText("Yesterday")).performClick()
        host.until("yesterday's earnings listed") { shown("Apple") }
    }

    /** The toolbar's right-hand action at this index, in the order the screen adds them. */
    private fun action(index: Int) {
        val nodes = compose.onAllNodes(hasContentDescription("right") and onScreen)
        val bar = nodes.fetchSemanticsNodes().withIndex().sortedBy { it.value.boundsInRoot.left }
        nodes[bar[index].index].performClick()
        host.idle(1000)
    }

    @Test
    fun anEntrysDetailShowsItsPastResultsAndOpensItsPageOnTheWeb() {
        openEarningsFromTheDrawer()

        compose.onNode(hasText("Microsoft", substring = true)).performClick()
        // the older result comes only from the ticker call, the list's range leaves it out
        host.until("past results shown") {
            runCatching { detail().performScrollToNode(hasText("FY2024Q4")) }.isSuccess && shown("FY2025Q1")
        }

        assertTrue(stub("GET", "/_stub/requests").contains("/earnings-revenues/ticker/MSFT:US/"))
        detail().performScrollToNode(hasText("valvitra.com", substring = true))
        compose.onNodeWithText("valvitra.com", substring = true).performClick()
        var opened: Intent? = null
        host.scenario.onActivity { opened = shadowOf(it).nextStartedActivity }
        assertEquals("https://valvitra.com/MSFT:US", opened!!.dataString)
    }
}
