/*
 * Checks generateDrawerMenu purely from what it returns. A guest User gives eleven top entries
 * ending in Sign In, while a User with filled fields ends in Sign Out. Markets carries six
 * sub-entries. The last sub-entry of Countries and of Indicators passes an upper-case key to the
 * supplied callback.
 */
package com.valvitra.calendar.ui.compose.components

import android.app.Application
import androidx.navigation.NavHostController
import com.valvitra.calendar.model.User
import com.valvitra.calendar.navigator.Navigator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DrawerMenuTest {

    @Test
    fun drawerListsTheJob12EntriesAndThePlusEntriesStartTheTextSelector() {
        // Records, in call order, each string the menu hands to its callback.
        val searches = mutableListOf<String>()
        val guest = generateDrawerMenu(User("", "", "", "", "", "")) { searches += it }
        assertEquals(
            listOf("Calendar", "Markets", "Countries", "Indicators", "News", "Watchlist", "Alerts",
                "Settings", "Send Feedback", "Rate Us", "Sign In"),
            guest.map { it.title }
        )
        assertEquals(
            listOf("Commodities", "Currencies", "Indexes", "Bonds", "Crypto", "Earnings"),
            guest[1].subMenu.map { it.title }
        )

        val context = RuntimeEnvironment.getApplication()
        val navigator = Navigator(NavHostController(context))
        // Indices 2 and 3 are Countries and Indicators; only their last sub-entries are expected
        // to call the callback, giving exactly two recorded keys.
        guest[2].subMenu.last().onClickListener(context, navigator)
        guest[3].subMenu.last().onClickListener(context, navigator)
        assertEquals(listOf("COUNTRIES", "INDICATORS"), searches)

        val member = generateDrawerMenu(User("A", "B", "a@b.example", "t", "u", "f")) {}
        assertEquals("Sign Out", member.last().title)
    }
}
