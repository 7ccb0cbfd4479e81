package com.valvitra.calendar.ui.compose.screens

import android.app.Application
import android.content.pm.ActivityInfo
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
 * start. Called once the activity is up, so Firebase's own activity callbacks miss its start.
 */
fun startFirebase() {
    val app: Application = ApplicationProvider.getApplicationContext()
    if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app)
}
