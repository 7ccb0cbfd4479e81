package com.valvitra.calendar.start

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.valvitra.calendar.shared.service.TEFirebaseMessagingService
import com.valvitra.calendar.ui.compose.MainActivity
import com.valvitra.calendar.ui.compose.menuButton
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The start command's runner (maven/start.sh): launches the real app under Robolectric, plays the
 * steps file named by env STEPS, one step a line, and prints what the screen shows. Steps: tap TEXT,
 * longtap TEXT, type TEXT, swipe TEXT, scroll TEXT, at X Y, menu, back, wait N, screen, and the hosts'
 * parts: config KEY=VALUE, signin URL, push KEY=VALUE;KEY=VALUE, notification, feed EVENT JSON.
 * After each step, each activity the app started for another app is printed as "opened: ACTION DATA".
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class AppRunner {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val context: Context get() = ApplicationProvider.getApplicationContext()
    private var scenario: ActivityScenario<MainActivity>? = null
    private val config = mutableMapOf<String, Any>()
    private var screens = 0
    private val out = File(System.getenv("SCREENS") ?: "screens").apply { mkdirs() }

    @Test
    fun run() {
        val steps = File(System.getenv("STEPS") ?: error("set STEPS to a steps file")).readLines()
        // The host is online (the stand-in server answers): its network has the internet capability the sign-in page checks.
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        for (line in steps.map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }) {
            val verb = line.substringBefore(' ')
            val arg = line.substringAfter(' ', "")
            println("> $line")
            try {
                step(verb, arg)
            } catch (e: Throwable) {
                println("!! $line: ${e.javaClass.simpleName}: ${e.message?.lines()?.firstOrNull()}")
            }
            opened()
        }
        scenario?.close()
    }

    private fun step(verb: String, arg: String) {
        when (verb) {
            "config" -> {
                config[arg.substringBefore('=')] = arg.substringAfter('=')
                FirebaseRemoteConfig.getInstance().setDefaultsAsync(config)
                idle(200)
            }
            "feed" -> post("/_stub/feed", """{"event":"${arg.substringBefore(' ')}","data":${arg.substringAfter(' ')}}""")
            "push" -> {
                val pairs = arg.split(';').filter { '=' in it }.associate { it.substringBefore('=') to it.substringAfter('=') }
                // title and body make it a notification message, as FCM encodes one (gcm.n.*); the rest is its data
                val notification = listOf("title", "body").filter { it in pairs }.associate { "gcm.n.$it" to pairs.getValue(it) }
                val data = pairs - setOf("title", "body") + notification + (if (notification.isEmpty()) emptyMap() else mapOf("gcm.n.e" to "1"))
                val service = Robolectric.buildService(TEFirebaseMessagingService::class.java).create().get()
                service.onMessageReceived(RemoteMessage.Builder("app@fcm.stand-in").setData(data).build())
                idle(200)
            }
            "notification" -> {
                val posted = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications
                val intent = shadowOf(posted.last().contentIntent).savedIntent
                scenario?.close()
                scenario = ActivityScenario.launch(intent)
                idle(1000)
            }
            else -> ui(verb, arg)
        }
    }

    private fun ui(verb: String, arg: String) {
        if (scenario == null) {
            scenario = ActivityScenario.launch(Intent(context, MainActivity::class.java))
            idle(1000)
        }
        // the whole text if a node shown has it, else a part of it
        val matcher = listOf(false, true).map { hasText(arg, it, ignoreCase = true) or hasContentDescription(arg, it, ignoreCase = true) }
            .let { (whole, part) -> if (shown(whole, true) != null) whole else part }
        when (verb) {
            "tap" -> onShown(matcher, true).performClick()
            "longtap" -> onShown(matcher, true).performTouchInput { longClick() }
            "swipe" -> onShown(matcher, false).performTouchInput { swipeLeft() }
            "at" -> at(arg.substringBefore(' ').toFloat(), arg.substringAfter(' ').toFloat())
            "scroll" -> scroll(matcher)
            "type" -> {
                val focused = compose.onAllNodes(isFocused() and hasSetTextAction()).fetchSemanticsNodes()
                compose.onAllNodes(if (focused.isNotEmpty()) isFocused() and hasSetTextAction() else hasSetTextAction())[0].performTextInput(arg)
            }
            "back" -> scenario!!.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            "menu" -> compose.menuButton().performClick()
            "wait" -> idle((arg.toDouble() * 1000).toLong())
            "screen" -> screen()
            "signin" -> scenario!!.onActivity { activity ->
                val webView = findView(activity.window.decorView, WebView::class.java) ?: error("no sign-in page on screen")
                @Suppress("DEPRECATION")
                shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, arg)
            }
            else -> error("unknown step")
        }
        idle(300)
    }

    /** The index of the matching node that is on screen and on top: the last one in drawing order whose visible part is in the window; null if none is. */
    private fun shown(matcher: SemanticsMatcher, unmerged: Boolean): Int? {
        val nodes = compose.onAllNodes(matcher, useUnmergedTree = unmerged).fetchSemanticsNodes()
        var size = Rect()
        scenario!!.onActivity { size = Rect(0, 0, it.window.decorView.width, it.window.decorView.height) }
        return nodes.indices.lastOrNull { !nodes[it].boundsInWindow.isEmpty && nodes[it].boundsInWindow.center.let { c -> size.contains(c.x.toInt(), c.y.toInt()) } }
    }

    private fun onShown(matcher: SemanticsMatcher, unmerged: Boolean) =
        compose.onAllNodes(matcher, useUnmergedTree = unmerged)[shown(matcher, unmerged) ?: error("nothing shown matches")]

    /** Scrolls until a node that matches is on screen: to each one that exists, else the largest vertical list shown, most of a page at a time. */
    private fun scroll(matcher: SemanticsMatcher) {
        repeat(40) {
            if (shown(matcher, true) != null) return
            val found = compose.onAllNodes(matcher, useUnmergedTree = true)
            found.fetchSemanticsNodes().indices.forEach { runCatching { found[it].performScrollTo() } }
            idle(300)
            if (shown(matcher, true) != null) return
            val vertical = hasScrollAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)
            val lists = compose.onAllNodes(vertical).fetchSemanticsNodes().map { it.boundsInWindow }
            val list = lists.indices.maxBy { lists[it].width * lists[it].height }
            compose.onAllNodes(vertical)[list].performSemanticsAction(SemanticsActions.ScrollBy) { it(0f, lists[list].height * 0.8f) }
            idle(500)
        }
        error("not shown after 40 scrolls")
    }

    /** A tap at this point of the window, in the pixels of the screenshots, through the view system. */
    private fun at(x: Float, y: Float) {
        val down = SystemClock.uptimeMillis()
        scenario!!.onActivity { it.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0)) }
        idle(100)
        scenario!!.onActivity { it.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x, y, 0)) }
    }

    /** Prints each activity started for another app since the last step (a chooser: the intent it offers). */
    private fun opened() {
        val started = shadowOf(context as android.app.Application)
        while (true) {
            val intent = started.nextStartedActivity ?: return
            if (intent.component?.packageName == context.packageName) continue
            @Suppress("DEPRECATION")
            val shown = intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT) ?: intent
            println("opened: ${shown.action} ${shown.dataString}")
        }
    }

    /** Lets time pass: the main looper runs what network and timers posted, and Compose's clock moves. */
    private fun idle(millis: Long) {
        var left = millis
        while (left > 0) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            left -= 50
        }
        compose.mainClock.advanceTimeBy(millis)
    }

    private fun screen() {
        screens++
        println("== screen $screens ==")
        compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().forEach { print(it) }
        scenario!!.onActivity { activity ->
            val root = activity.window.decorView
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File(out, "screen-$screens.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }

    private fun print(node: SemanticsNode) {
        val texts = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text) +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().map { "[$it]" }
        texts.filter { it.isNotBlank() }.forEach { println(it) }
        node.children.forEach { print(it) }
    }

    private fun <T : View> findView(view: View, type: Class<T>): T? {
        if (type.isInstance(view)) return type.cast(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) findView(view.getChildAt(i), type)?.let { return it }
        return null
    }

    private fun post(path: String, body: String) {
        val server = System.getenv("CALENDAR_SERVER_URL") ?: error("no stand-in server")
        val connection = URL(server + path).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(body.toByteArray()) }
        println("feed: ${connection.inputStream.bufferedReader().readText()}")
        idle(1500)
    }
}
