/*
 * Drives the running app under Robolectric through the watchlist and alert flows of a signed-in
 * user, and checks both what the app sent and what StandIn holds afterwards. Each test starts with
 * StandIn.reset, fills preferences through signIn, and seeds watched items or alerts with direct
 * StandIn calls. It then launches through AppTestHost and reaches nodes by text or by the "right"
 * content description. Right before the step under test, StandIn.clearRequests empties the request
 * log, so sent() returns only the JSON bodies that step caused.
 */
package com.valvitra.calendar.ui.compose.screens.account.watchlist

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import com.valvitra.calendar.navigator.AppRoutes
import com.valvitra.calendar.ui.compose.AppTestHost
import com.valvitra.calendar.ui.compose.StandIn
import com.valvitra.calendar.ui.compose.dismissDialog
import com.valvitra.calendar.ui.compose.openDrawer
import com.valvitra.calendar.ui.compose.screenText
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The watchlist and alerts of a signed-in user, kept by the stand-in. */
@RunWith(RobolectricTestRunner::class)
// Tall enough that the whole side drawer is on screen.
@Config(qualifiers = "w411dp-h2000dp")
class WatchlistAlertsTest {
    /**
     * The rule starts no activity of its own; host.launch does. This lets a test close the
     * scenario and launch again in the same method.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val host = AppTestHost(compose)
    /**
     * The same address is the signed-in account and the id on every watchlist and alert query made
     * straight to StandIn.
     */
    private val email = "ann@mail.example"

    @Before
    fun setUp() {
        // Runs before every test, so no test sees watched items, alerts or logged requests left by
        // another.
        StandIn.reset()
    }

    /** Signed in as AccountsViewModel.login leaves the account in preferences. */
    private fun signIn() {
        host.app.prefManager.apply {
            // The qualified this is needed because, inside apply, a bare email would name the
            // preference field itself.
            email = this@WatchlistAlertsTest.email
            firstName = "Ann"
            lastName = "Lee"
            token = "ann"
        }
    }

    /**
     * Seeds the watchlist without the UI. Each argument is one JSON object string, joined into the
     * toWatch array; for example, two items give {"toWatch":[item1,item2]}.
     */
    private fun watch(vararg items: String) =
        StandIn.call("POST", "/api/Watchlist?id=$email&token=true", """{"toWatch":[${items.joinToString(",")}]}""")

    private fun tap(text: String, last: Boolean = false) {
        // Matches are case-insensitive substrings, so several nodes can match. last picks the
        // final one in the node list, and otherwise the first is used.
        val nodes = compose.onAllNodes(hasText(text, substring = true, ignoreCase = true))
        val count = nodes.fetchSemanticsNodes().size
        // On failure the message carries the whole screen text, so a missing node can be diagnosed
        // from the test output alone.
        assertTrue("'$text' not on screen: ${compose.screenText()}", count > 0)
        nodes[if (last) count - 1 else 0].performClick()
        host.idle(1500)
    }

    /** A toolbar action on the right, in the order the screen adds them. */
    private fun tapAction(index: Int) {
        // Every toolbar action shares the content description "right", so actions are told apart
        // only by position.
        val nodes = compose.onAllNodes(hasContentDescription("right"))
        // Keeps nodes whose top edge lies within 0 to 200 and whose left edge is not negative,
        // which drops pages off to the side, then sorts them left to right. withIndex keeps each
        // node's position in the unfiltered list, so the click reaches the right node. For
        // example, tapAction(1) taps the second action from the left.
        val bar = nodes.fetchSemanticsNodes().withIndex()
            .filter { it.value.boundsInRoot.top in 0f..200f && it.value.boundsInRoot.left >= 0f }
            .sortedBy { it.value.boundsInRoot.left }
        assertTrue("no action $index: ${compose.screenText()}", bar.size > index)
        nodes[bar[index].index].performClick()
        host.idle(1500)
    }

    private fun dismissDialog() = host.dismissDialog(compose)

    private fun waitFor(text: String, seconds: Int = 10) {
        // Checks twice per second, so the default of 10 seconds allows 20 checks. On timeout the
        // error lists the screen text and every path StandIn was asked.
        repeat(seconds * 2) {
            if (compose.onAllNodes(hasText(text, substring = true, ignoreCase = true)).fetchSemanticsNodes().isNotEmpty()) return
            host.idle(500)
        }
        throw AssertionError("'$text' never shown: ${compose.screenText()} after ${StandIn.requests().map { it.second }}")
    }

    /**
     * Keeps logged requests whose method and path both match exactly and returns their bodies. A
     * body can be null, which is why callers write !! after single().
     */
    private fun sent(method: String, path: String): List<JSONObject?> =
        StandIn.requests().filter { it.first == method && it.second == path }.map { it.third }

    @Test
    fun watchlistListsTheWatchedItemsSwipesThemAwayAndTakesLivePrices() {
        signIn()
        // One economics indicator and one market are seeded, so both the indicator page and the
        // Markets page of the watchlist have a row.
        watch("""{"symbol":"USCPIYOY","type":"economics","country":"United States","category":"Inflation Rate"}""",
            """{"symbol":"XAUUSD:CUR","type":"markets"}""")
        host.launch()
        host.openDrawer(compose)
        tap("Watchlist", last = true)
        assertEquals(AppRoutes.WatchlistScreen.route, host.route())
        waitFor("Inflation Rate")

        // A swiped indicator offers Delete, which removes it at the stand-in.
        StandIn.clearRequests()
        // Swipes the first row showing the indicator's name; the Delete it reveals is then found
        // by tap.
        compose.onAllNodes(hasText("Inflation Rate", substring = true))[0].performTouchInput { swipeLeft() }
        host.idle(1000)
        tap("Delete")
        host.idle(1500)
        // single() fails if the delete was sent twice or not at all. Only the first toWatch
        // entry's symbol is compared.
        assertEquals("USCPIYOY", sent("DELETE", "/api/Watchlist").single()!!.getJSONArray("toWatch").getJSONObject(0).getString("symbol"))
        // The app sending the delete is not enough; StandIn must also stop listing the symbol.
        assertFalse(StandIn.call("GET", "/api/Watchlist?id=$email").contains("USCPIYOY"))

        // The screen's own Markets tab, below its toolbar (the closed drawer's entry is off screen).
        val tabs = compose.onAllNodes(hasText("Markets"))
        val nodes = tabs.fetchSemanticsNodes()
        // Among nodes with a non-negative left edge, clicks the one nearest the top.
        tabs[nodes.indices.filter { nodes[it].boundsInRoot.left >= 0 }.minBy { nodes[it].boundsInRoot.top }].performClick()
        host.idle(1500)
        waitFor("Gold")
        // The price before any tick comes from StandIn's market data.
        assertTrue(compose.screenText().contains("2651.4"))
        // A tick posted through /_stub/feed must reach the open screen, so waitFor polls until the
        // new price shows.
        StandIn.call("POST", "/_stub/feed", """{"event":"tick","data":{"s":"XAUUSD:CUR","p":2700.5,"nch":62.4,"pch":2.4}}""")
        waitFor("2700.5")

        tapAction(1)
        // startsWith allows anything the navigator appends after the base route.
        assertTrue(host.route()!!.startsWith(AppRoutes.SearchIndicatorScreen.route))
    }

    @Test
    fun aMarketIsWatchedFromItsDetailAndUnwatchedByMultiSelectAndSignedOutTheSignInSheetShows() {
        host.launch()
        host.tapBottomTab("Markets")
        tap("Gold")
        // Signed out, the watch action opens the sign-in sheet instead of posting. The scenario is
        // then closed so the signed-in launch below starts a fresh activity.
        tapAction(1)
        assertEquals(AppRoutes.SignInSheet.route, host.route())
        host.scenario.close()

        signIn()
        host.launch()
        host.tapBottomTab("Markets")
        tap("Gold")
        StandIn.clearRequests()
        // Signed in, the same action on the same market must post exactly one watchlist request.
        tapAction(1)
        host.idle(2000)
        assertEquals("XAUUSD:CUR", sent("POST", "/api/Watchlist").single()!!.getJSONArray("toWatch").getJSONObject(0).getString("symbol"))
        assertTrue(StandIn.call("GET", "/api/Watchlist?id=$email").contains("XAUUSD:CUR"))

        // Removed again through multi-select on the Markets watchlist page: a long press picks the row, then Delete.
        host.navigator().back()
        host.idle(1500)
        tapVisible("Watchlist")
        // The long press selects the row for multi-select; the Delete tapped next acts on that
        // selection.
        tapVisible("Gold", long = true)
        tapVisible("Delete")
        host.idle(2000)
        assertEquals("XAUUSD:CUR", sent("DELETE", "/api/Watchlist").single()!!.getJSONArray("toWatch").getJSONObject(0).getString("symbol"))
        assertFalse(StandIn.call("GET", "/api/Watchlist?id=$email").contains("XAUUSD:CUR"))

        // A calendar event is watched from its detail, as an indicator.
        host.tapBottomTab("Calendar")
        tap("GDP Growth Rate QoQ Final")
        StandIn.clearRequests()
        tapAction(1)
        host.idle(2000)
        val event = sent("POST", "/api/Watchlist").single()!!.getJSONArray("toWatch").getJSONObject(0)
        // A calendar event is watched under its indicator symbol with type economics.
        assertEquals(listOf("DEGDPQOQ", "economics"), listOf(event.getString("symbol"), event.getString("type")))
    }

    /** The match on screen now (pages beside it, and lists' unplaced rows, are left out). */
    private fun tapVisible(text: String, long: Boolean = false) {
        val nodes = compose.onAllNodes(hasText(text))
        val found = nodes.fetchSemanticsNodes()
        // Keeps matches with a height above zero and a left edge from 0 up to 411, the width
        // figure in the @Config qualifier. Only the first of these is used.
        val shown = found.indices.filter { found[it].size.height > 0 && found[it].boundsInRoot.left >= 0f && found[it].boundsInRoot.left < 411f }
        assertTrue("'$text' not on screen: ${compose.screenText()}", shown.isNotEmpty())
        if (long) nodes[shown.first()].performTouchInput { longClick() } else nodes[shown.first()].performClick()
        host.idle(1500)
    }

    @Test
    fun pastTheWatchlistLimitTheLimitMessageShowsAndNothingIsAdded() {
        signIn()
        watch("""{"symbol":"USCPIYOY","type":"economics"}""", """{"symbol":"USURTOT","type":"economics"}""",
            """{"symbol":"EURUSD:CUR","type":"markets"}""")
        // Three items are already watched and the launch sets watchlistLimit to 2, so adding Gold
        // must show the limit message.
        host.launch(mapOf("watchlistLimit" to 2L))
        host.tapBottomTab("Markets")
        tap("Gold")
        StandIn.clearRequests()
        tapAction(1)
        waitFor("You have reached the maximum number")
        // The message alone is not enough: the app must also have posted nothing to the watchlist.
        assertTrue(sent("POST", "/api/Watchlist").isEmpty())
    }

    @Test
    fun aCalendarAlertIsCreatedWithItsReminderThenDeleted() {
        signIn()
        host.launch()
        tap("GDP Growth Rate QoQ Final")
        assertEquals(AppRoutes.CalendarDetailsScreen.route, host.route())
        // On the calendar detail, the first toolbar action opens the alert screen.
        tapAction(0)
        assertEquals(AppRoutes.CalendarAlertScreen.route, host.route())
        tap("Remind me before")
        tap("15 minutes", last = true)
        tap("Set Time")
        // The chosen reminder is shown abbreviated as "15 m" before the alert is created.
        assertTrue(compose.screenText().contains("15 m"))
        StandIn.clearRequests()
        tap("Create Alert")
        // The subscribe body must carry the title as an array, the reminder as the number 15, the
        // event's country, alertType "calendar", the user's email and isWatch true.
        val created = sent("POST", "/api/mobile/subscribe").single()!!
        assertEquals("GDP Growth Rate QoQ Final", created.getJSONArray("title").getString(0))
        assertEquals(15, created.getInt("reminder"))
        assertEquals("Germany", created.getString("country"))
        assertEquals("calendar", created.getString("alertType"))
        assertEquals(email, created.getString("email"))
        assertTrue(created.getBoolean("isWatch"))
        dismissDialog()

        // With the alert created, the detail's first action now opens it as "Update Alert". The
        // first action on that screen then deletes it, posting unsubscribe with the same title.
        tapAction(0)
        waitFor("Update Alert")
        StandIn.clearRequests()
        tapAction(0)
        host.idle(1500)
        assertEquals("GDP Growth Rate QoQ Final", sent("POST", "/api/mobile/unsubscribe").single()!!.getJSONArray("title").getString(0))
        // After the delete, StandIn lists no alerts for the user.
        assertEquals("[]", StandIn.call("GET", "/api/mobile?id=$email"))
    }

    @Test
    fun aMarketAlertIsCreatedWithItsModifierAndValueAndListedUnderItsType() {
        signIn()
        host.launch()
        host.tapBottomTab("Markets")
        tap("Gold")
        tapAction(0)
        assertEquals(AppRoutes.SelectAlertModifierSheet.route, host.route())
        tap("Price above")
        // performTextReplacement overwrites whatever the first text field already holds with 2700.
        compose.onAllNodes(hasSetTextAction())[0].performTextReplacement("2700")
        StandIn.clearRequests()
        tap("Create Alert")
        val created = sent("POST", "/api/mobile/subscribe").single()!!
        // "Price above" is sent as the modifier ">", and the value is sent as the string "2700".
        assertEquals(listOf("market", "XAUUSD:CUR", ">", "2700"),
            listOf("alertType", "symbol", "modifier", "value").map { created.getString(it) })
        dismissDialog()

        // The alerts list groups it under the type it was sent with, and opens it for deletion.
        host.navigator().navigate(AppRoutes.AlertsScreen.route)
        waitFor("Gold")
        assertTrue(compose.screenText().contains("Market"))
        tap("Gold")
        assertEquals(AppRoutes.MarketAlertScreen.route, host.route())
        StandIn.clearRequests()
        tapAction(0)
        // Deleting from the opened market alert must send exactly one unsubscribe and leave the
        // user's alert list empty.
        assertEquals(1, sent("POST", "/api/mobile/unsubscribe").size)
        assertEquals("[]", StandIn.call("GET", "/api/mobile?id=$email"))
    }

    @Test
    fun alertsListGroupsTheUsersAlertsByTypeAndOpensEach() {
        signIn()
        // Seeds one market alert and one calendar alert for the user straight through StandIn, so
        // the list has both types to group.
        StandIn.call("POST", "/api/mobile/subscribe", """{"email":"$email","alertType":"market","symbol":"XAUUSD:CUR","modifier":">","value":"2500"}""")
        StandIn.call("POST", "/api/mobile/subscribe", """{"email":"$email","alertType":"calendar","country":"United States","category":"Inflation Rate","title":["US inflation"]}""")
        host.launch()
        host.openDrawer(compose)
        tap("Alerts", last = true)
        assertEquals(AppRoutes.AlertsScreen.route, host.route())
        waitFor("US inflation")
        val screen = compose.screenText()
        // The market alert appears as its modifier and value, "> 2500". The screen text doubles as
        // the failure message.
        assertTrue(screen, screen.contains("Calendar") && screen.contains("Market") && screen.contains("> 2500"))

        tap("US inflation")
        assertEquals(AppRoutes.CalendarAlertScreen.route, host.route())
        // An alert opened from the list comes up for update, not creation.
        assertTrue(compose.screenText().contains("Update Alert", ignoreCase = true))
        host.navigator().back()
        waitFor("> 2500")
        tap("> 2500")
        assertEquals(AppRoutes.MarketAlertScreen.route, host.route())
        assertTrue(compose.screenText().contains("Update Alert", ignoreCase = true))
    }
}
