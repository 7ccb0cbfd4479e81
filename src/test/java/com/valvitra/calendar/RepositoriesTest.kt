/*
 * Drives each network repository, built through AppModule's providers, against the server named by
 * CALENDAR_SERVER_URL. Each test checks both the parsed ApiResult and what the server recorded of
 * the request. The server offers control routes under /_stub: a reset before each test, a log of
 * received requests, and a list of registered devices. ServiceHost.SETTING is set as a system
 * property so the providers aim at that server; one test points it at a closed port to check
 * failure mapping.
 */
package com.valvitra.calendar

import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valvitra.calendar.di.AppModule
import com.valvitra.calendar.network.ApiResult
import com.valvitra.calendar.network.CalendarSubscriptionRequest
import com.valvitra.calendar.network.ItemToWatch
import com.valvitra.calendar.network.MarketAlertSubscriptionRequest
import com.valvitra.calendar.network.ServiceHost
import com.valvitra.calendar.network.repository.AlertsRepository
import com.valvitra.calendar.network.repository.CalendarRepository
import com.valvitra.calendar.network.repository.EarningsRepository
import com.valvitra.calendar.network.repository.MarketsRepository
import com.valvitra.calendar.network.repository.NewsRepository
import com.valvitra.calendar.network.repository.SSORepository
import com.valvitra.calendar.network.repository.SearchRepository
import com.valvitra.calendar.shared.BaseApplication
import java.net.ServerSocket
import java.time.LocalDate
import java.time.ZoneOffset
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Each repository built as di/AppModule builds it, against the stand-in server (stubs/with-server.sh).
 */
@RunWith(RobolectricTestRunner::class)
class RepositoriesTest {

    /**
     * This runs at construction, so every test errors with this message when the variable is
     * unset.
     */
    private val server = requireNotNull(System.getenv("CALENDAR_SERVER_URL")) {
        "CALENDAR_SERVER_URL is unset: run the tests through stubs/with-server.sh"
    }
    /**
     * The API key and push token set on it in setUp reappear as request headers, which shows the
     * providers read them from here.
     */
    private val prefs = ApplicationProvider.getApplicationContext<BaseApplication>().prefManager
    /**
     * A plain client used only for the control routes, separate from the repositories' clients.
     */
    private val http = OkHttpClient()
    private val email = "reader@mail.example"

    @Before
    fun setUp() {
        // Set before every test, since refusedConnectionIsMappedToNoInternet changes it for its
        // own run.
        System.setProperty(ServiceHost.SETTING, server)
        prefs.appApiKey = "test-api-key"
        prefs.fcmToken = "test-fcm-token"
        // The reset empties the request log and saved state, so requests().first() is the first
        // call of the current test.
        control("POST", "/_stub/reset")
    }

    @Test
    fun calendarForADateRange() = runBlocking {
        // day(-1) to day(1) spans yesterday to tomorrow in UTC.
        val result = CalendarRepository(AppModule.provideCalendarApiService(prefs)).getCalendars(day(-1), day(1))

        val calendars = (result as ApiResult.Success).response
        assertTrue(calendars.any { it.calendarId == "310101" && it.actual == "4.1%" })
        // take(10) keeps the yyyy-MM-dd part. Such dates sort as text in date order, so the string
        // range check is a date check.
        assertTrue(calendars.all { it.date!!.take(10) in day(-1)..day(1) })
        val request = lastRequest()
        // The path carries country All and both dates.
        assertEquals("GET /calendar/country/All/${day(-1)}/${day(1)}", "${request["method"]} ${request["path"]}")
        assertEquals("json", request.query["f"])
        // The key and token from setUp must arrive as headers.
        assertEquals("test-api-key", request.headers["authorization"])
        assertEquals("test-fcm-token", request.headers["x-player-id"])
        assertEquals("2.7.9", request.headers["x-app-version"])
    }

    @Test
    fun earningsForADateRange() = runBlocking {
        val result = EarningsRepository(AppModule.provideEarningsApiService(prefs)).getEarnings(day(-1), day(1))

        val earnings = (result as ApiResult.Success).response
        assertTrue(earnings.any { it.symbol == "AAPL:US" && it.actualValue == 1.64 })
        val request = lastRequest()
        assertEquals("/earnings-revenues", request["path"])
        // The whole query map is compared, so any extra parameter fails the test.
        assertEquals(mapOf("f" to "json", "d1" to day(-1), "d2" to day(1)), request.query)
    }

    @Test
    fun marketsOfOneType() = runBlocking {
        val result = MarketsRepository(AppModule.provideMarketsApiService(prefs)).getMarkets("commodities")

        val markets = (result as ApiResult.Success).response
        assertTrue(markets.isNotEmpty() && markets.all { it.type == "commodities" })
        // Checks that the price is parsed as a number from the response.
        assertEquals(2651.4, markets.first { it.symbol == "XAUUSD:CUR" }.last)
        assertEquals("/markets/commodities", lastRequest()["path"])
    }

    @Test
    fun newsPageForACountry() = runBlocking {
        // start 0 and size 3 ask for the first page of three items for one country.
        val result = NewsRepository(AppModule.provideNewsApiService(prefs)).getNews(0, 3, "United States")

        val news = (result as ApiResult.Success).response
        assertEquals(3, news.size)
        assertTrue(news.all { it.country == "United States" })
        // The page must already come newest first.
        assertEquals(news.sortedByDescending { it.date }, news)
        val request = lastRequest()
        assertEquals("/ws/stream.ashx", request["path"])
        assertEquals(mapOf("start" to "0", "size" to "3", "c" to "United States"), request.query)
    }

    @Test
    fun searchByText() = runBlocking {
        val result = SearchRepository(AppModule.provideSearchApiService(prefs)).search("gold", 0)

        val hits = (result as ApiResult.Success).response.hits!!
        assertTrue(hits.any { it.symbol == "XAUUSD:CUR" && it.prettyName == "Gold" })
        val request = lastRequest()
        // The searched categories travel as a comma-joined path segment.
        assertEquals("/v2/search/economic,mkt,forex,idx,commodity,bond", request["path"])
        assertEquals("gold", request.query["q"])
        assertEquals("20", request.query["pp"])
        // Search sends its own fixed authorization value, not the API key set in setUp.
        assertEquals("guest:guest", request.headers["authorization"])
    }

    @Test
    fun marketAlertIsSubscribedThenListed() = runBlocking {
        val repository = AlertsRepository(AppModule.provideAlertsApiService(prefs))
        val request = MarketAlertSubscriptionRequest("market", "TE-1", "Pixel", email, ">", "XAUUSD:CUR", null, "2700")

        // The titles returned on subscribing must equal those of the single alert then listed for
        // the email.
        val titles = (repository.subscribeMarkets(request) as ApiResult.Success).response
        val alerts = (repository.getAlerts(email) as ApiResult.Success).response

        assertEquals(1, titles.size)
        assertEquals(titles, alerts.single().titles)
        // The modifier and value passed as ">" and "2700" must come back on the listed alert.
        assertEquals(">" to "2700", alerts.single().modifier to alerts.single().value)
        // The log starts at the reset, so first() is the subscribe POST and last() the listing
        // GET, whose id query is the email.
        val post = requests().first()
        assertEquals("POST /api/mobile/subscribe", "${post["method"]} ${post["path"]}")
        // The JSON body is read into a map, so fields are checked by name.
        assertEquals("XAUUSD:CUR", post.body["symbol"])
        assertEquals(email, requests().last().query["id"])
    }

    @Test
    fun calendarAlertAsTheAlertScreenFillsItIsSaved() = runBlocking {
        val repository = AlertsRepository(AppModule.provideAlertsApiService(prefs))
        // Named arguments show which fields the alert screen leaves null: calendarId, reminder and
        // titles.
        val request = CalendarSubscriptionRequest(
            alert = true, alertType = "indicators", calendarId = null, category = "Inflation Rate",
            country = "Germany", deviceId = "TE-1", deviceName = "Pixel", emailOrPhoneId = email,
            recurring = true, reminder = null, titles = null, only_title = true
        )

        val titles = (repository.subscribeCalendar(request) as ApiResult.Success).response
        val alert = (repository.getAlerts(email) as ApiResult.Success).response.single()

        assertEquals(titles, alert.titles)
        assertEquals("Germany" to "Inflation Rate", alert.country to alert.category)
        // Gson reads JSON true as a Boolean, so this checks the flag was sent as a boolean, not a
        // string.
        assertEquals(true, requests().first().body["only_title"])
    }

    @Test
    fun watchlistItemIsAddedThenListed() = runBlocking {
        val repository = SSORepository(AppModule.provideSSOApiService(prefs))
        val item = ItemToWatch("Metals", "Commodity", "XAUUSD:CUR", "markets")

        val added = (repository.addWatchList(email, listOf(item)) as ApiResult.Success).response
        val list = (repository.getWatchList(email) as ApiResult.Success).response

        // err false means the server reported no error for the add.
        assertEquals(false, added.err)
        assertEquals(listOf(item), list)
        val post = requests().first()
        assertEquals("POST /api/Watchlist", "${post["method"]} ${post["path"]}")
        // token=true travels in the query next to the email as id.
        assertEquals(mapOf("id" to email, "token" to "true"), post.query)
        // toWatch is a JSON array, which Gson gives as a List of maps; single() requires exactly
        // one item.
        assertEquals("XAUUSD:CUR", (post.body["toWatch"] as List<*>).filterIsInstance<Map<*, *>>().single()["symbol"])
    }

    @Test
    fun deviceIsRegisteredForPush() = runBlocking {
        val result = SSORepository(AppModule.provideSSOApiService(prefs))
            .addDevice(deviceId = "TE-1", deviceName = "Pixel", deviceToken = "fcm-1", email = email)

        assertEquals(false, (result as ApiResult.Success).response.err)
        // Device registration is checked through the server's device list rather than the request
        // log.
        val device = gson.fromJson<List<Map<String, Any?>>>(control("GET", "/_stub/devices"), listType).single()
        assertEquals("/manage/addDevice", device["endpoint"])
        // system must be Android, though addDevice was given no such argument.
        assertEquals(listOf("TE-1", "fcm-1", email, "Android"), listOf(device["deviceId"], device["deviceToken"], device["userId"], device["system"]))
    }

    @Test
    fun httpErrorFromTheServerIsMappedToHttpError() = runBlocking {
        // The stand-in answers 400 to dates that are not yyyy-MM-dd.
        val result = CalendarRepository(AppModule.provideCalendarApiService(prefs)).getCalendars("yesterday", "today")

        // HttpError carries the status code with its reason phrase.
        assertEquals(ApiResult.HttpError(400, "Bad Request"), result)
    }

    @Test
    fun refusedConnectionIsMappedToNoInternet() = runBlocking {
        // Port 0 gets a free port, and closing it at once leaves nothing listening there, so the
        // connection is refused.
        val closedPort = ServerSocket(0).use { it.localPort }
        System.setProperty(ServiceHost.SETTING, "http://127.0.0.1:$closedPort")

        // finally restores the address even if the call throws.
        val result = try {
            MarketsRepository(AppModule.provideMarketsApiService(prefs)).getMarkets("commodities")
        } finally {
            System.setProperty(ServiceHost.SETTING, server)
        }

        // A refused connection maps to NoInternet rather than to an HTTP error.
        assertEquals(ApiResult.NoInternet, result)
    }

    private val gson = Gson()
    /**
     * The control routes answer with JSON arrays of objects, read here as maps.
     */
    private val listType = object : TypeToken<List<Map<String, Any?>>>() {}.type

    private fun control(method: String, path: String): String {
        // OkHttp requires a body for POST and forbids one for GET, so control POSTs send an empty
        // JSON object.
        val body = if (method == "POST") "{}".toRequestBody("application/json".toMediaType()) else null
        http.newCall(Request.Builder().url(server + path).method(method, body).build()).execute().use {
            // The failure message carries the method, path and status code.
            assertTrue("$method $path: ${it.code}", it.isSuccessful)
            // use closes the response once its body has been read.
            return it.body!!.string()
        }
    }

    private fun requests(): List<Map<String, Any?>> = gson.fromJson(control("GET", "/_stub/requests"), listType)
    private fun lastRequest() = requests().last()

    /**
     * These views of a logged request throw when the server leaves out that part, since null
     * cannot be cast to a non-null map.
     */
    @Suppress("UNCHECKED_CAST")
    private val Map<String, Any?>.query get() = this["query"] as Map<String, Any?>
    @Suppress("UNCHECKED_CAST")
    private val Map<String, Any?>.headers get() = this["headers"] as Map<String, Any?>
    @Suppress("UNCHECKED_CAST")
    private val Map<String, Any?>.body get() = this["body"] as Map<String, Any?>

    /**
     * Dates are UTC days offset from today; LocalDate.toString gives yyyy-MM-dd.
     */
    private fun day(offset: Long) = LocalDate.now(ZoneOffset.UTC).plusDays(offset).toString()
}
