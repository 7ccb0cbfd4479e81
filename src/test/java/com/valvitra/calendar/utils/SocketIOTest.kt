/*
 * Exercises SocketIO's market sockets. The cached instance must adopt each new symbol list as its
 * subscription. A socket that is stopped and started again must not register its listeners twice.
 * The second test drives a server through StandIn, resetting it first and then posting one tick
 * event to it.
 */
package com.valvitra.calendar.utils

import android.app.Application
import com.valvitra.calendar.ui.compose.StandIn
import java.util.concurrent.atomic.AtomicInteger
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The live feed's socket, against the stand-in server that surefire's calendar.server.url points at. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SocketIOTest {

    private fun until(condition: () -> Boolean) {
        // Waits up to ten seconds, polling every 50 ms; on timeout it returns silently and leaves
        // the failure to the assertions.
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline && !condition()) Thread.sleep(50)
    }

    @Test
    fun theCachedMarketSocketTakesEachNewSymbolList() {
        SocketIO.getMarketSocketIOInstance(listOf("XAUUSD:CUR"))
        // a symbol added beside one of the same exchange, then a symbol with no exchange
        assertEquals(listOf("XAUUSD:CUR", "BTCUSD:CUR"), SocketIO.getMarketSocketIOInstance(listOf("XAUUSD:CUR", "BTCUSD:CUR")).subscription["s"])
        assertEquals(listOf("GOLD"), SocketIO.getMarketSocketIOInstance(listOf("GOLD")).subscription["s"])
    }

    @Test
    fun afterAReconnectEachEventReachesItsListenerOnce() {
        StandIn.reset()
        val socket = SocketIO.getNewMarketSocketIOInstance(listOf("XAUUSD:CUR"))
        val ticks = AtomicInteger()
        socket.on("tick") { ticks.incrementAndGet() }
        socket.start()
        until { socket.isStarted() }
        socket.stop()
        until { !socket.isStarted() }
        socket.start()
        until { socket.isStarted() }
        // Pauses before the server emits, so the restarted connection is ready to receive.
        Thread.sleep(500)

        StandIn.call("POST", "/_stub/feed", """{"event":"tick","data":{"s":"XAUUSD:CUR","p":2700.5}}""")
        until { ticks.get() > 0 }
        // Waiting past the first tick gives a duplicate delivery time to arrive, so a count of 1
        // means exactly once.
        Thread.sleep(500)
        socket.stop()
        assertEquals(1, ticks.get())
    }
}
