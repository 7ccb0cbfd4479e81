/*
 * Robolectric tests check two things: that the Application starts with its injected preference
 * manager, and that the Room calendar DAO stores and reads back rows. Database calls run on one
 * worker thread, while awaitValue pumps the main looper for LiveData.
 */
package com.valvitra.calendar

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.test.core.app.ApplicationProvider
import com.valvitra.calendar.network.Calendar
import com.valvitra.calendar.shared.BaseApplication
import com.valvitra.calendar.storage.database.ApplicationDatabase
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppCoreTest {

    /**
     * The generic call casts the test application to BaseApplication, so this fails if the test
     * runs with another application class.
     */
    private val app: BaseApplication = ApplicationProvider.getApplicationContext()

    @Test
    fun applicationStartsWithHiltInjectedPreferences() {
        // A lateinit field Hilt did not fill would throw here.
        val prefs = app.prefManager
        // Reading back through app.prefManager rather than prefs also covers a getter that hands
        // out a new manager each time.
        prefs.email = "reader@mail.example"
        assertEquals("reader@mail.example", app.prefManager.email)
    }

    @Test
    fun calendarItemsWrittenThroughTheDaoAreReadBack() {
        // The DatabaseManager AppModule provides; Room refuses main-thread access, so writes and
        // finds run on a worker, as the view models do.
        val dao = ApplicationDatabase.getDatabase(app).databaseManager
        val worker = Executors.newSingleThreadExecutor()
        val items = listOf(calendar("310101", "2026-12-15T12:30:00"), calendar("310102", "2026-12-16T08:00:00"))
        // get() blocks until the worker finishes, so the reads below see both rows. Clearing first
        // keeps any older rows out of the set comparison.
        worker.submit { dao.deleteAllCalendar(); dao.insertAllCalendar(items) }.get()

        // The second item is looked up by its id; 999L matches no row, so null must come back.
        val found = worker.submit<Calendar?> { dao.findCalendar(items[1].id!!) }.get()
        assertEquals(items[1], found)
        assertNull(worker.submit<Calendar?> { dao.findCalendar(999L) }.get())

        // allCalendars is LiveData, so it is read through awaitValue rather than on the worker.
        val all = awaitValue(dao.allCalendars)
        // Comparing sets means the DAO's row order does not matter.
        assertEquals(items.toSet(), all.toSet())
        worker.shutdown()
    }

    private fun <T> awaitValue(liveData: LiveData<T>): T {
        // The empty observer keeps the LiveData active; Room's LiveData only runs its query while
        // observed.
        liveData.observeForever { }
        // Up to 100 tries 20ms apart, about two seconds, idling the main looper each time so
        // posted values arrive.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            liveData.value?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("no value")
    }

    private fun calendar(id: String, date: String) = Calendar(
        actual = "1.0", calendarId = id, category = "GDP", country = "United States", currency = "USD",
        date = date, dateSpan = "0", event = "GDP $id", forecast = null, importance = 3, lastUpdate = date,
        previous = "0.9", reference = "Q3", referenceDate = null, revised = null, source = null,
        sourceURL = null, symbol = "SYM$id", teForecast = null, ticker = "T$id", url = null, unit = "%"
    )
}
