/*
 * Runs the app through AppTestHost on StandIn's markets data and checks four user paths: the
 * drawer's Bonds entry, a live price tick, a market's detail with its web link, and removing a
 * watchlist row. stub sends calls to StandIn's /_stub/ and API paths and returns the reply as
 * text, so tests both seed data and read back recorded requests. Before each test StandIn is reset
 * and an API key is written to the preferences. Every wait goes through host.until, so the app's
 * asynchronous loading can settle before the assertions run.
 */
package com.valvitra.calendar.ui.compose.screens.market

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTouchInput
import com.valvitra.calendar.navigator.MainRoutes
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
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The Markets jobs in the running app, on the stand-in server's markets (stubs/data/markets.json). */
@RunWith(RobolectricTestRunner::class)
class MarketScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val host = AppTestHost(compose)

    private fun stub(method: String, path: String, body: String? = null) = StandIn.call(method, path, body)

    /**
     * hasText without substring matches the whole text of a node, so "2700.5" does not match
     * inside a longer label.
     */
    private fun shown(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

    /** The screen's own list, not the closed drawer's (drawn left of the screen). */
    private val onScreen = SemanticsMatcher("on screen") { it.boundsInRoot.left >= 0 }

    @Before
    fun reset() {
        stub("POST", "/_stub/reset", "{}")
        // the key the app otherwise waits for from remote config
        host.app.prefManager.appApiKey = "test-api-key"
    }

    @Test
    fun theDrawersBondsEntryOpensTheBondsTabWithTheStandInsBonds() {
        // the drawer's market entries navigate only with an internet connection
        val connectivity = host.app.getSystemService(ConnectivityManager::class.java)!!
        // Gives the active network a capability set that includes internet, so the app's
        // connectivity check sees a connection from launch onwards.
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
        host.launch()
        // A semantics action reaches the node without a touch, so the click works even though the
        // closed drawer's bounds lie off screen.
        compose.onNode(hasText("Bonds")).performSemanticsAction(SemanticsActions.OnClick)
        // the selected tab is the one that cannot be clicked
        host.until("bonds tab selected") { compose.onAllNodes(hasText("Bonds") and isNotEnabled()).fetchSemanticsNodes().isNotEmpty() }
        // The route is compared as its pattern with the {page} placeholder, not with the page name
        // filled in.
        assertEquals(MainRoutes.Markets.route + "?page={page}", host.route())

        host.until("bonds listed") { shown("US 10Y") && shown("DE 10Y") }
        assertTrue(stub("GET", "/_stub/requests").contains("/markets/bonds"))
    }

    @Test
    fun aTickFromTheLiveFeedUpdatesTheListedPrice() {
        host.launch()
        host.tapBottomTab("Markets")
        host.until("gold listed") { shown("2651.4") }

        // The pushed tick carries the gold symbol and three new numbers; each number is then
        // expected on screen, the last one with a percent sign.
        stub("POST", "/_stub/feed", """{"event":"tick","data":{"s":"XAUUSD:CUR","p":2700.5,"nch":62.4,"pch":2.36}}""")

        host.until("tick shown") { shown("2700.5") && shown("2.36%") && shown("62.4") }
    }

    @Test
    fun tappingAMarketOpensItsDetailAndItsPageOnTheWeb() {
        host.launch()
        host.tapBottomTab("Markets")
        host.until("gold listed") { shown("Gold") }

        compose.onNodeWithText("Gold").performClick()
        host.until("detail shown") { shown("Weekly Change:") }

        assertTrue(host.route()!!.contains("market-details"))
        // The weekly change appears as a value and a percentage together in a single text node.
        compose.onNodeWithText("40.85 (1.5648%)").assertExists()
        compose.onNode(hasScrollToIndexAction() and onScreen)
            .performScrollToNode(hasText("market-data.example", substring = true))
        compose.onNodeWithText("market-data.example", substring = true).performClick()
        var opened: Intent? = null
        host.scenario.onActivity { opened = shadowOf(it).nextStartedActivity }
        // The link is opened as a VIEW intent; the test reads it from the activity's next started
        // intent.
        assertEquals(Intent.ACTION_VIEW, opened!!.action)
        assertEquals("https://market-data.example/commodity/gold", opened!!.dataString)
    }

    @Test
    fun onTheWatchlistALongPressSelectsARowAndItsActionRemovesItFromTheUsersWatchlist() {
        val email = "trader@mail.example"
        // Seeds the server's watchlist for this email before launch, so the screen lists both
        // symbols from the start.
        stub("POST", "/api/Watchlist?id=$email", """{"toWatch":[{"symbol":"XAUUSD:CUR","type":"markets"},{"symbol":"BTCUSD:CUR","type":"markets"}]}""")
        host.app.prefManager.email = email
        host.app.prefManager.firstName = "Tess"
        host.launch()
        // Opens the Markets route with page=WATCHLIST directly, without tapping through the tabs.
        host.navigator().gotoScreen(MainRoutes.Markets.route + "?page=WATCHLIST")
        host.until("watchlist listed") { shown("Gold") && shown("Bitcoin") }

        // A long press selects the row, which brings up the Delete action.
        compose.onNodeWithText("Gold").performTouchInput { longClick() }
        host.idle(500)
        compose.onNodeWithText("Delete").performClick()
        // Polls the server's stored watchlist until the removed symbol is gone. The next line then
        // checks that the other symbol was kept.
        host.until("removed on the server") { !stub("GET", "/api/Watchlist?id=$email").contains("XAUUSD") }

        assertTrue(stub("GET", "/api/Watchlist?id=$email").contains("BTCUSD:CUR"))
    }
}
