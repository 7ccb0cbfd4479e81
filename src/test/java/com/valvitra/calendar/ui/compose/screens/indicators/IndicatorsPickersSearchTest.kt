/*
 * Drives the launched app through AppTestHost along the paths a user takes: country and indicator
 * lists opened from the drawer, the country and group pickers, and the search screen's routing
 * into the watchlist and the alert screens. Each test resets StandIn and puts the host online
 * before launching. Assertions cover both the screen text and the requests StandIn recorded, where
 * each record's first item is the method, its second the path and its third a JSON body. tap,
 * tapInDrawer and waitFor let the host idle after or while acting, so later lookups see the
 * recomposed screen.
 */
package com.valvitra.calendar.ui.compose.screens.indicators

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performTextInput
import com.valvitra.calendar.navigator.AppRoutes
import com.valvitra.calendar.ui.compose.AppTestHost
import com.valvitra.calendar.ui.compose.StandIn
import com.valvitra.calendar.ui.compose.dismissDialog
import com.valvitra.calendar.ui.compose.online
import com.valvitra.calendar.ui.compose.openDrawer
import com.valvitra.calendar.ui.compose.screenText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Indicators by country or category, the pickers, and search, each reached as the user reaches it. */
@RunWith(RobolectricTestRunner::class)
// Tall enough that the whole side drawer is on screen.
@Config(qualifiers = "w411dp-h2000dp")
class IndicatorsPickersSearchTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val host = AppTestHost(compose)

    @Before
    fun setUp() {
        StandIn.reset()
        host.online()
    }

    /**
     * Fails with the whole screen text when nothing matches, rather than with an index error. When
     * several nodes match, it clicks the first and then idles 1.5 s so navigation or loading can
     * finish.
     */
    private fun tap(text: String) {
        val nodes = compose.onAllNodes(hasText(text, substring = true))
        assertTrue("'$text' not on screen: ${compose.screenText()}", nodes.fetchSemanticsNodes().isNotEmpty())
        nodes[0].performClick()
        host.idle(1500)
    }

    /** A drawer entry: the drawer is drawn over the screen, so its node comes last. */
    private fun tapInDrawer(text: String) {
        val nodes = compose.onAllNodes(hasText(text))
        // The same text can also appear on the screen beneath the drawer; taking the last match
        // picks the drawer's copy.
        nodes[nodes.fetchSemanticsNodes().size - 1].performClick()
        host.idle(1500)
    }

    /**
     * Reads the count from the filter screen's label, so "Categories | 4 selected" gives 4. The !!
     * fails the test when that label is not on screen.
     */
    private fun categoriesSelected(): Int =
        Regex("""Categories \| (\d+) selected""").find(compose.screenText())!!.groupValues[1].toInt()

    private fun assertShown(vararg texts: String) {
        val screen = compose.screenText()
        texts.forEach { assertTrue("'$it' not on screen: $screen", screen.contains(it)) }
    }

    /**
     * Polls every 500 ms for at most seconds * 2 tries, so the default waits about 10 s. It
     * returns quietly on timeout and leaves the failure to the next assertion.
     */
    private fun waitFor(text: String, seconds: Int = 10) {
        repeat(seconds * 2) {
            if (compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()) return
            host.idle(500)
        }
    }

    @Test
    fun drawerCountryAndIndicatorEntriesListTheStandInsIndicators() {
        host.launch()
        // The log is cleared after launch, so the later any-checks only see requests made from the
        // drawer onwards.
        StandIn.clearRequests()

        host.openDrawer(compose)
        tapInDrawer("Countries")
        tapInDrawer("United States")
        waitFor("Inflation Rate")
        assertTrue(StandIn.requests().any { it.first == "GET" && it.second == "/country/United States/" })
        // The Overview page: the country's headline indicator with its latest and previous values.
        assertShown("Inflation Rate", "2.9", "prev:", "2.50")

        // The row on the pager's current page (its neighbours lie beside the screen).
        val rows = compose.onAllNodes(hasText("Inflation Rate", substring = true))
        // The pager keeps neighbouring pages composed, so several rows carry this text. The row
        // clicked is the first with a non-zero height that lies fully within the root's width,
        // with left >= 0 and right <= width.
        val width = compose.onAllNodes(isRoot()).fetchSemanticsNodes()[0].size.width
        val found = rows.fetchSemanticsNodes()
        rows[found.indices.first { found[it].size.height > 0 && found[it].boundsInRoot.left >= 0 && found[it].boundsInRoot.right <= width }].performClick()
        host.idle(1500)
        assertEquals(AppRoutes.CalendarDetailsScreen.route, host.route())
        // The detail shows the tapped indicator: it was selected before the detail opened.
        assertShown("Actual", "2.9")
        // Goes back to the calendar, so the drawer is opened again from a known screen.
        host.navigator().gotoCalendarScreen()
        host.idle(1000)

        host.openDrawer(compose)
        tapInDrawer("Indicators")
        tapInDrawer("Unemployment Rate")
        waitFor("Germany")
        // "all" in the path is the request for every country's value of the picked indicator.
        assertTrue(StandIn.requests().any { it.second == "/country/all/Unemployment Rate" })
        // Every country's unemployment rate, the United States' from the earlier screen gone.
        assertShown("Germany", "6.1", "United Kingdom", "4.3")
        assertTrue(!compose.screenText().contains("Inflation Rate"))

        // A search that keeps none of the page's indicators shows the empty state's message.
        compose.onAllNodes(hasContentDescription("right"))[0].performClick()
        host.idle(500)
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("zzzz")
        host.idle(500)
        assertShown("No result found")
    }

    @Test
    fun pickersSearchTheirListsAndThePickOpensItsIndicators() {
        host.launch()
        host.openDrawer(compose)
        tapInDrawer("Countries")
        // This entry opens the text-search picker rather than a country's page.
        tapInDrawer("[+] Countries")
        assertTrue(host.route()!!.startsWith(AppRoutes.TextSearchScreen.route))
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("germ")
        host.idle(500)
        assertShown("Germany")
        assertTrue(!compose.screenText().contains("France"))
        // Cleared just before the pick, so the Germany request can only come from the tap.
        StandIn.clearRequests()
        tap("Germany")
        waitFor("GDP Growth Rate")
        assertTrue(host.route()!!.startsWith(AppRoutes.IndicatorsScreen.route))
        assertTrue(StandIn.requests().any { it.second == "/country/Germany/" })
        assertShown("Germany", "GDP Growth Rate", "-0.1", "0.20")

        // The group picker holds the calendar filter's categories.
        host.navigator().navigate(AppRoutes.FilterPreferenceScreen.route + "?page=calendar")
        host.idle(1500)
        val before = categoriesSelected()
        tap("Categories")
        assertTrue(host.route()!!.startsWith(AppRoutes.GroupSelectionScreen.route))
        assertShown("Interest Rate", "Labour", "Trade")
        tap("Trade")
        host.navigator().back()
        host.idle(1500)
        // Tapping Trade adds it or removes it depending on whether it was already picked, so the
        // test only asserts a change of exactly one.
        assertEquals(1, Math.abs(categoriesSelected() - before))
    }

    @Test
    fun searchResultsGoToTheWatchlistOrTheMatchingAlertScreen() {
        // The email is stored before launch, so the app starts with it already in its preferences.
        host.app.prefManager.email = "ann@mail.example"
        host.launch()
        host.navigator().gotoAddSearchIndicatorScreen("watchlists")
        host.idle(1000)
        StandIn.clearRequests()
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("euro")
        waitFor("EURUSD")
        assertTrue(StandIn.requests().any { it.second.startsWith("/v2/search/") })
        assertShown("EURUSD", "Euro Area Inflation Rate")
        tap("EURUSD")
        waitFor("successfully")
        // single fails if the tap posted to /api/Watchlist zero times or more than once; third
        // holds the posted JSON body.
        val added = StandIn.requests().single { it.first == "POST" && it.second == "/api/Watchlist" }.third!!
        assertEquals("EURUSD:CUR", added.getJSONArray("toWatch").getJSONObject(0).getString("symbol"))
        assertEquals("markets", added.getJSONArray("toWatch").getJSONObject(0).getString("type"))

        // The success dialog has to be closed before navigating on.
        host.dismissDialog(compose)

        host.navigator().gotoAddSearchIndicatorScreen("alerts")
        host.idle(1000)
        compose.onAllNodes(hasSetTextAction())[0].performTextReplacement("inflation")
        waitFor("Euro Area Inflation Rate")
        tap("Euro Area Inflation Rate")
        // In alerts mode, an indicator result opens the calendar alert screen as the current
        // route.
        assertEquals(AppRoutes.CalendarAlertScreen.route, host.route())
        host.navigator().back()
        host.idle(1000)
        // Closing the search clears the term, and the screen falls back to its prompt.
        compose.onNodeWithContentDescription("close").performClick()
        host.idle(500)
        assertShown("Please type a term in the search box")
        compose.onAllNodes(hasSetTextAction())[0].performTextReplacement("gold")
        waitFor("Gold")
        tap("Gold")
        // The market alert screen is looked for anywhere on the back stack, not only as the
        // current route.
        assertTrue(host.navigator().navController.currentBackStack.value.any { it.destination.route == AppRoutes.MarketAlertScreen.route })
    }
}
