/*
 * Runs the app under Robolectric against StandIn's calendar data and walks the Calendar tab's
 * jobs. These are today's and yesterday's lists, search, pull to refresh, the next start from the
 * database, filters, an event's detail and a live update. Every test resets StandIn first and
 * closes the activity afterwards. awaitShown and awaitGone poll the semantics tree, and requests()
 * reads StandIn's request log to show whether the app went to the network. Emptying that log with
 * DELETE /_stub/requests just before a step limits the check to that step.
 */
package com.valvitra.calendar.ui.compose.screens.calendar

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onParent
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.lifecycle.ViewModelProvider
import com.valvitra.calendar.navigator.AppRoutes
import com.valvitra.calendar.storage.database.ApplicationDatabase
import com.valvitra.calendar.ui.compose.AppTestHost
import com.valvitra.calendar.ui.compose.StandIn
import com.valvitra.calendar.ui.viewmodel.CalendarViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Calendar tab's jobs, each walked in the running app against the stand-in's calendar.json. */
@RunWith(RobolectricTestRunner::class)
class CalendarJobsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val host = AppTestHost(compose)

    @Before
    fun resetStandIn() {
        stub("POST", "/_stub/reset", "{}")
    }

    /** Ends the activity, so the live feed's socket (one for the process) stops with it as in the app. */
    @After
    fun closeApp() {
        // runCatching keeps a failure while closing from replacing the test's own result.
        runCatching { host.scenario.close() }
    }

    @Test
    fun eventListShowsTheRangeByDayNarrowsBySearchRefreshesAndComesBackFromTheCache() {
        host.launch()
        // Today's tab: the stand-in's events of today under today's day, with their values and tags.
        awaitShown(hasText("GDP Growth Rate QoQ Final"))
        // The day heading is formatted in the timezone held in preferences, with the pattern
        // "EEEE, MMM dd yyyy".
        val today = SimpleDateFormat("EEEE, MMM dd yyyy", Locale.ENGLISH)
            .apply { timeZone = TimeZone.getTimeZone(host.app.prefManager.timezone) }.format(Date())
        assertShown(hasText(today), hasText("Inflation Rate YoY"), hasText("2.9%"), hasText("2.8%"), hasText("CPI"), hasText("-0.35"))

        tap(hasText("Yesterday"))
        awaitShown(hasText("Inflation Rate YoY Flash"))
        assertShown(hasText("Unemployment Rate"), hasText("4.1%"))

        // The search field narrows the tab; nothing matching shows the no-result view.
        host.scenario.onActivity { ViewModelProvider(it)[CalendarViewModel::class.java].filterPreferenceSearchTerm.value = "" }
        host.idle(500)
        compose.onNode(hasSetTextAction()).performTextInput("euro")
        host.idle(500)
        assertShown(hasText("Inflation Rate YoY Flash"))
        assertGone(hasText("Unemployment Rate"))
        // performTextInput appends, so the field now holds "eurozz", which the no-result message
        // quotes.
        compose.onNode(hasSetTextAction()).performTextInput("zz")
        host.idle(500)
        assertShown(hasText("No result found for \"eurozz\"", substring = true))
        host.scenario.onActivity { ViewModelProvider(it)[CalendarViewModel::class.java].filterPreferenceSearchTerm.value = null }
        host.idle(500)

        // Pull to refresh asks the stand-in for the range again.
        stub("DELETE", "/_stub/requests")
        // Swipes down on the parent of the first matching row to pull the list to refresh.
        compose.onAllNodes(hasText("Inflation Rate YoY Flash"))[0].onParent().performTouchInput { swipeDown() }
        host.idle(2000)
        // calendarRequests keeps only paths starting with /calendar/country/All/, so other logged
        // calls do not count.
        assertTrue(calendarRequests().isNotEmpty())

        // The next start shows the events kept in the database, without asking the stand-in.
        host.scenario.close()
        stub("DELETE", "/_stub/requests")
        host.launch()
        awaitShown(hasText("GDP Growth Rate QoQ Final"))
        // An empty list after the relaunch shows the events came from the database and not from
        // StandIn.
        assertEquals(emptyList<String>(), calendarRequests())
    }

    @Test
    fun filterByCategoryAndPickedCountriesNarrowsTheListIsKeptAndServesEarningsToo() {
        host.launch()
        awaitShown(hasText("Inflation Rate YoY"))

        host.navigator().gotoFilterPreferenceScreen("Calendar")
        host.idle(1000)
        tap(hasText("Categories"))
        assertTrue(host.route()!!.startsWith(AppRoutes.GroupSelectionScreen.route))
        tap(hasText("GDP"))
        host.navigator().back()
        host.idle(1000)
        // After GDP is picked under Categories, the filter screen reports one selection.
        assertShown(hasText("1 selected"))
        // Leaving the filter screen applies it.
        host.navigator().back()
        host.idle(2000)

        // Polls until the row is gone, then checks that the GDP row stayed and that the category
        // was saved in preferences.
        awaitGone(hasText("Inflation Rate YoY"))
        assertShown(hasText("GDP Growth Rate QoQ Final"))
        assertEquals(setOf("GDP"), host.app.prefManager.calendarFilterPreference.categories)

        // Custom countries from the picker: the United States alone, whose event today is no GDP one.
        host.navigator().gotoFilterPreferenceScreen("Calendar")
        host.idle(1000)
        tap(hasText("Custom"))
        assertTrue(host.route()!!.startsWith(AppRoutes.CalendarCountryPickerScreen.route))
        tap(hasContentDescription("right"), index = 1) // every country is picked: the check box clears them
        tap(hasText("United States"))
        host.navigator().back()
        host.idle(1000)
        assertShown(hasText("United States"))
        host.navigator().back()
        // With the United States alone and only GDP kept, today has no event left, so the empty
        // view shows.
        awaitShown(hasText("Looks like there is no data at this time..."))
        assertEquals(setOf("United States"), host.app.prefManager.calendarFilterPreference.countries)

        host.navigator().gotoFilterPreferenceScreen("Earnings")
        host.idle(1000)
        assertShown(hasText("Earnings Filter"))
        // The Earnings filter has no Categories entry.
        assertGone(hasText("Categories"))
    }

    @Test
    fun tappingAnEventOpensItsDetailWithRecentValuesChartAndActions() {
        host.launch()
        awaitShown(hasText("Inflation Rate YoY"))
        stub("DELETE", "/_stub/requests")

        tap(hasText("Inflation Rate YoY"))
        host.idle(2000)

        assertTrue(host.route()!!.startsWith(AppRoutes.CalendarDetailsScreen.route))
        assertShown(hasText("Previous"), hasText("2.9%"), hasText("Consensus"))
        // Opening the detail asks StandIn for the event's ticker path.
        assertTrue(requests().any { it.startsWith("/calendar/ticker/UNITEDSTAINFRAT/") })
        // The chart's placeholder (no image host here), the recent values' table and the source.
        for (part in listOf(hasContentDescription("no chart"), hasText("Date"), hasText("Bureau of Labor Statistics"))) {
            // Scrolls the first scrollable node until each part is composed, so parts below the
            // first screen can be asserted.
            compose.onAllNodes(hasScrollToNodeAction())[0].performScrollToNode(part)
            assertShown(part)
        }
        // Alert and watchlist.
        assertEquals(2, compose.onAllNodes(hasContentDescription("right")).fetchSemanticsNodes().size)
    }

    @Test
    fun aLiveCalendarEventUpdatesTheActualOnScreenAndInTheDatabase() {
        host.launch()
        awaitShown(hasText("Inflation Rate YoY"))

        // Posts the update every half second while "2.7%" is absent, at most 20 times. Rounds
        // after it appears post nothing.
        repeat(20) {
            if (compose.onAllNodes(hasText("2.7%")).fetchSemanticsNodes().isEmpty()) {
                stub("POST", "/_stub/feed", """{"event":"calendar","data":{"CalendarId":"310104","Actual":"2.7%"}}""")
                host.idle(500)
            }
        }

        assertShown(hasText("act:"), hasText("2.7%"))
        // Reads the stored actual straight from the Calendar table, so the check covers the
        // database write and not only the screen.
        val stored = ApplicationDatabase.getDatabase(host.app).openHelper.readableDatabase
            .query("SELECT actual FROM Calendar WHERE calendarId = ?", arrayOf("310104"))
            .use { it.moveToFirst(); it.getString(0) }
        assertEquals("2.7%", stored)
    }

    private fun tap(matcher: SemanticsMatcher, index: Int = 0) {
        compose.onAllNodes(matcher)[index].performClick()
        host.idle(1000)
    }

    /**
     * Up to 40 checks 250 ms apart, about 10 seconds. On timeout, assertShown fails with the
     * screen's text.
     */
    private fun awaitShown(matcher: SemanticsMatcher) {
        repeat(40) {
            if (compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()) return
            host.idle(250)
        }
        assertShown(matcher)
    }

    /**
     * Mirrors awaitShown: it waits up to about 10 seconds for no match, then fails through
     * assertGone.
     */
    private fun awaitGone(matcher: SemanticsMatcher) {
        repeat(40) {
            if (compose.onAllNodes(matcher).fetchSemanticsNodes().isEmpty()) return
            host.idle(250)
        }
        assertGone(matcher)
    }

    private fun assertShown(vararg matchers: SemanticsMatcher) = matchers.forEach {
        assertTrue("${it.description} in ${screen()}", compose.onAllNodes(it).fetchSemanticsNodes().isNotEmpty())
    }

    /**
     * Gathers every node's text and content descriptions from the unmerged tree, for failure
     * messages.
     */
    private fun screen() = compose.onAllNodes(SemanticsMatcher("any") { true }, useUnmergedTree = true).fetchSemanticsNodes()
        .flatMap { (it.config.getOrNull(SemanticsProperties.Text) ?: emptyList()).map { t -> t.text } + (it.config.getOrNull(SemanticsProperties.ContentDescription) ?: emptyList()) }

    private fun assertGone(matcher: SemanticsMatcher) =
        assertEquals(matcher.description, 0, compose.onAllNodes(matcher).fetchSemanticsNodes().size)

    /** Paths the stand-in was asked, newest last. */
    private fun requests(): List<String> =
        Regex("\"path\":\"([^\"]*)\"").findAll(stub("GET", "/_stub/requests")).map { it.groupValues[1] }.toList()

    private fun calendarRequests() = requests().filter { it.startsWith("/calendar/country/All/") }

    private fun stub(method: String, path: String, body: String? = null) = StandIn.call(method, path, body)
}
