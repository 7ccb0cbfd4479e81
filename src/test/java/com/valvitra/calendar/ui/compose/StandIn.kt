package com.valvitra.calendar.ui.compose

import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONArray
import org.json.JSONObject

/** The stand-in server surefire points the app at: what it received, and data put there as a user would have. */
object StandIn {
    private val server: String get() = requireNotNull(System.getenv("CALENDAR_SERVER_URL")) { "run through stubs/with-server.sh" }

    fun call(method: String, path: String, body: String? = null): String {
        val connection = URL(server + path).openConnection() as HttpURLConnection
        connection.requestMethod = method
        if (body != null) {
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(body.toByteArray()) }
        }
        return connection.inputStream.bufferedReader().readText()
    }

    fun reset() = call("POST", "/_stub/reset")

    fun clearRequests() = call("DELETE", "/_stub/requests")

    /** The requests received since the last clear, as (method, decoded path, body or null). */
    fun requests(): List<Triple<String, String, JSONObject?>> {
        val list = JSONArray(call("GET", "/_stub/requests"))
        return (0 until list.length()).map { list.getJSONObject(it) }.map {
            Triple(it.getString("method"), java.net.URLDecoder.decode(it.getString("path"), "UTF-8"), it.optJSONObject("body"))
        }
    }
}

/** The device is online: the navigator's network check passes. */
fun AppTestHost.online() {
    val connectivity = app.getSystemService(android.net.ConnectivityManager::class.java)!!
    org.robolectric.Shadows.shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
        org.robolectric.shadows.ShadowNetworkCapabilities.newInstance().also {
            org.robolectric.Shadows.shadowOf(it).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
}

/** Closes the dialog on screen through its close button. */
fun AppTestHost.dismissDialog(compose: ComposeTestRule) {
    compose.onAllNodes(hasClickAction() and androidx.compose.ui.test.hasAnyAncestor(androidx.compose.ui.test.isDialog()))[0]
        .performSemanticsAction(androidx.compose.ui.semantics.SemanticsActions.OnClick)
    idle(1500)
}

/** The screen's menu button, which has no text or description: the top-left clickable shown in the window. */
fun ComposeTestRule.menuButton(): SemanticsNodeInteraction {
    val nodes = onAllNodes(hasClickAction()).fetchSemanticsNodes()
    val menu = nodes.indices.filter { !nodes[it].boundsInWindow.isEmpty && nodes[it].boundsInWindow.left >= 0 && nodes[it].boundsInWindow.top >= 0 }
        .minBy { nodes[it].boundsInWindow.top.toInt() * 10000 + nodes[it].boundsInWindow.left.toInt() }
    return onAllNodes(hasClickAction())[menu]
}

/** Opens the side drawer through the screen's menu button. */
fun AppTestHost.openDrawer(compose: ComposeTestRule) {
    compose.menuButton().performClick()
    idle(1000)
}

/** Every text and content description on screen, for failure messages. */
fun ComposeTestRule.screenText(): String {
    val out = StringBuilder()
    fun walk(node: SemanticsNode) {
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().forEach { out.append(it.text).append(" | ") }
        node.config.getOrNull(SemanticsProperties.EditableText)?.let { out.append(it.text).append(" | ") }
        node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().forEach { out.append("[$it] | ") }
        node.children.forEach { walk(it) }
    }
    onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().forEach { walk(it) }
    return out.toString()
}
