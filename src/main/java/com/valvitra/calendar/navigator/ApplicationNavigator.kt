package com.valvitra.calendar.navigator

import android.content.Context
import android.content.Intent
import com.valvitra.calendar.shared.BaseAppNavigator
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class ApplicationNavigator @Inject constructor(@ApplicationContext private val context: Context) :
    BaseAppNavigator {

    /**
     * The activity is named by class name: MainActivity stands on the nav host, which does not
     * compile yet, and this class is part of the DI graph the application needs. Once it compiles,
     * this can take the class again (Intent(this, T::class.java)).
     */
    private fun Context.launchActivity(
        className: String,
        clearStack: Boolean = false,
        intentPacking: Intent.() -> Unit = {}
    ) {
        Intent().setClassName(this, className).apply {
            // NEW_TASK is required because this context is the application context, not an
            // Activity.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // This assignment replaces the flags above; CLEAR_TASK empties the target task first.
            if (clearStack) flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            // Runs last, so it can still override the flags set above.
            intentPacking.invoke(this)
        }.run(this::startActivity)
    }

    override fun openMainActivity() {
        with(context) {
            launchActivity("com.valvitra.calendar.ui.compose.MainActivity")
        }
    }
}
