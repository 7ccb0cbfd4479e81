package com.valvitra.calendar.ui.compose.screens

import android.app.Application
import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.FirebaseApp
import org.junit.rules.TestWatcher
import org.junit.runner.Description
import org.robolectric.Shadows.shadowOf

/**
 * Hosts a screen in a bare ComponentActivity, which the app's manifest does not list.
 */
class ScreenTestHost : TestWatcher() {
    override fun starting(description: Description) {
        val app: Application = ApplicationProvider.getApplicationContext()
        shadowOf(app.packageManager).addOrUpdateActivity(ActivityInfo().apply {
            name = ComponentActivity::class.java.name
            packageName = app.packageName
        })
    }
}

/**
 * The screens log their page and item views through Firebase, which a plain Application does not
 * start. Its sessions part stays off (firebase_sessions_enabled): it talks to a service that
 * Robolectric does not run.
 */
fun startFirebase() {
    val app: Application = ApplicationProvider.getApplicationContext()
    val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!
    info.metaData = (info.metaData ?: Bundle()).apply { putBoolean("firebase_sessions_enabled", false) }
    if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app)
}
