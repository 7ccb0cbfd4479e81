/*
 * Wraps a Socket.IO client that connects only by websocket over TLS, using the platform X509 trust
 * managers, and keeps a topic map plus named listeners that are replayed whenever it connects. The
 * companion hands out a cached calendar instance and a cached market instance whose topic is
 * swapped when the symbol list changes, or a fresh market instance that is not cached. Callers
 * register listeners through on, onConnect and onDisconnect, then call start. subscribe and
 * unsubscribe send the topic to the server as a JSON object.
 */
package com.valvitra.calendar.utils

import com.valvitra.calendar.network.ServiceHost
import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter
import java.net.URISyntaxException
import java.security.KeyStore
import java.security.SecureRandom
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient
import org.json.JSONObject
import timber.log.Timber

class SocketIO(
    host: String,
    topic: Map<String, Any>
) {
    companion object {
        private const val TOKEN = "YOUR_TOKEN"
        private const val HOST = "https://app.calendar-feed.example"
        private var calendarSocketIO: SocketIO? = null
        private var marketSocketIO: SocketIO? = null

        /**
         * Built on first read with the fixed events topic, and later reads return that same
         * object.
         */
        val calendarSocketIOInstance: SocketIO
            get() {
                if (calendarSocketIO == null) {
                    calendarSocketIO = SocketIO(
                        "${ServiceHost.url(HOST)}?token=$TOKEN",
                        mapOf("s" to "events")
                    )
                }
                return calendarSocketIO!!
            }

        /**
         * A first call builds the socket with these symbols. A later call with an equal list
         * returns it unchanged, and list equality depends on order. Any other list sends
         * unsubscribe for the old topic and then subscribe for the new one. For example, cached
         * [A, B] and requested [B, A] leads to a resubscribe.
         */
        fun getMarketSocketIOInstance(symbols: List<String>): SocketIO {
            val subscription =
                mapOf<String, Any>("s" to symbols, "nosnap" to true, "lag" to "seconds:1")
            if (marketSocketIO == null) {
                marketSocketIO = SocketIO("${ServiceHost.url(HOST)}?token=$TOKEN", subscription)
            } else {
                // Keep the current subscription when the symbol list is unchanged
                if (marketSocketIO?.subscription?.get("s") == symbols) {
                    return marketSocketIO!!
                }
                marketSocketIO?.unsubscribe()
                marketSocketIO?.subscribe(subscription)
            }
            return marketSocketIO!!
        }

        /**
         * Builds a separate socket on every call and stores it nowhere, so the caller owns its
         * start and stop.
         */
        fun getNewMarketSocketIOInstance(symbols: List<String>): SocketIO {
            val subscription =
                mapOf<String, Any>("s" to symbols, "nosnap" to true, "lag" to "seconds:1")
            return SocketIO("${ServiceHost.url(HOST)}?token=$TOKEN", subscription)
        }
    }

    private var socket: Socket? = null
    /**
     * The connect handler resends whatever topic is stored here, so a topic set before connecting
     * is still sent.
     */
    var subscription: Map<String, Any> = topic
        private set
    /**
     * Maps each event name to its listeners. "_connect" and "_disconnect" hold one callback each,
     * because their setters replace the list.
     */
    private val eventListeners: MutableMap<String, MutableList<Emitter.Listener>> = mutableMapOf()

    init {
        var sslContext: SSLContext? = null
        var trustManagers: Array<X509TrustManager>? = null
        try {
            sslContext = SSLContext.getInstance("TLS")
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        try {
            // Platform default trust store, so server certificates are verified
            val trustManagerFactory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            trustManagerFactory.init(null as KeyStore?)
            // Only X509 managers are kept, and the first of them goes to OkHttp together with the
            // context's socket factory.
            trustManagers = trustManagerFactory.trustManagers
                .filterIsInstance<X509TrustManager>()
                .toTypedArray()
            sslContext!!.init(null, trustManagers as Array<out TrustManager>?, SecureRandom())
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        // Create an OkHttpClient with the custom SSLSocketFactory
        val client: OkHttpClient = OkHttpClient.Builder()
            .sslSocketFactory(sslContext!!.socketFactory, trustManagers!![0])
            .build()

        // These setters change the library-wide defaults, so any later IO.socket call in the
        // process also uses this client.
        IO.setDefaultOkHttpCallFactory(client)
        IO.setDefaultOkHttpWebSocketFactory(client)

        try {
            val opts = IO.Options()
            opts.secure = true
            // forceNew gives each instance its own Manager instead of sharing one per host URL.
            opts.forceNew = true
            opts.upgrade = true
            opts.reconnection = true
            opts.transports = arrayOf("websocket")
            opts.webSocketFactory = client
            opts.callFactory = client
            // If the URI is malformed, socket stays null and every method below does nothing
            // because of the safe calls.
            socket = IO.socket(host, opts)
        } catch (e: URISyntaxException) {
            Timber.e("Disconnected " + e.message)
        }

        // Every connect and reconnect resends the current subscription and attaches the stored
        // listeners, each once: one attached at an earlier connect is taken off first. "_connect"
        // and "_disconnect" are kept only for the callbacks below.
        socket?.on(Socket.EVENT_CONNECT) { args ->
            subscribe(subscription)
            val connectEventListeners = eventListeners.filter { it.key !in listOf("_connect", "_disconnect") }
            connectEventListeners.forEach {
                val event = it.key
                val eventListenersArray = it.value
                eventListenersArray.forEach { eventListener -> socket?.off(event, eventListener)?.on(event, eventListener) }
            }
            // Only the first stored callback runs.
            eventListeners["_connect"]?.firstOrNull()?.call(args)
        }?.on(Socket.EVENT_DISCONNECT) { args ->
            eventListeners["_disconnect"]?.firstOrNull()?.call(args)
        }
    }

    fun onConnect(callback: Emitter.Listener) {
        eventListeners["_connect"] = mutableListOf(callback)
    }

    fun onDisconnect(callback: Emitter.Listener) {
        eventListeners["_disconnect"] = mutableListOf(callback)
    }

    /**
     * Passing null only forgets the stored listeners and calls nothing on the socket. A new
     * listener reaches the socket only at the next connect event.
     */
    fun on(event: String, callback: Emitter.Listener?) {
        if (callback == null) {
            eventListeners.remove(event)
        } else {
            val listeners = eventListeners[event] ?: mutableListOf()
            listeners.add(callback)
            eventListeners[event] = listeners
        }
    }

    fun isStarted(): Boolean {
        return socket?.connected() == true
    }

    fun subscribe(topic: Map<String, Any>) {
        subscription = topic
        // emit returns the socket, so the debug log runs whenever a socket exists, not when the
        // server acknowledges.
        socket?.emit("subscribe", JSONObject(topic))?.let {
            Timber.d("subscribed to $subscription")
        }
    }

    fun unsubscribe() {
        socket?.emit("unsubscribe", JSONObject(subscription))?.let {
            Timber.d("unsubscribed to $subscription")
        }
    }

    fun start() {
        socket?.connect()
    }

    fun stop() {
        socket?.disconnect()
    }
}
