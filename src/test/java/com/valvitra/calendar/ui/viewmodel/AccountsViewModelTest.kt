/*
 * Checks that AccountsViewModel's timezone follows the device's default zone while autoTimeZone is
 * on, and returns to the chosen zone when it is turned off. The test changes the JVM's default
 * zone and restores it afterwards.
 */
package com.valvitra.calendar.ui.viewmodel

import android.app.Application
import com.valvitra.calendar.network.repository.AlertsRepository
import com.valvitra.calendar.network.repository.SSORepository
import com.valvitra.calendar.storage.PreferenceManager
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountsViewModelTest {

    /**
     * Captured when the instance is built, before the test changes it, so restoreZone can put it
     * back for later tests in the same JVM.
     */
    private val deviceZone = TimeZone.getDefault()

    @After
    fun restoreZone() = TimeZone.setDefault(deviceZone)

    @Test
    fun automaticTimezoneFollowsTheDeviceAndTurningItOffRestoresTheChosenZone() {
        // The device zone and the chosen zone differ, so each switch of autoTimeZone shows which
        // one timezone reports.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Denver"))
        val prefs = PreferenceManager(RuntimeEnvironment.getApplication())
        val viewModel = AccountsViewModel(SSORepository(fake()), AlertsRepository(fake()), prefs)

        viewModel.setTimeZone("Asia/Tokyo")
        assertEquals("Asia/Tokyo", viewModel.timezone)

        viewModel.autoTimeZone = true
        assertEquals("America/Denver", viewModel.timezone)

        viewModel.autoTimeZone = false
        assertEquals("Asia/Tokyo", viewModel.timezone)
    }
}
