/*
 * Compose helpers that request one runtime permission at a time. A remembered launcher passes
 * granted or denied to a callback, and the extension functions launch it for a specific
 * permission.
 */
package com.valvitra.calendar.shared

import android.Manifest
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable

@Composable
fun rememberSinglePermissionLauncher(
    onResult: (isGranted: Boolean) -> Unit
): ManagedActivityResultLauncher<String, Boolean> {
    // The launcher has to be created during composition and registered before launch is called,
    // for example from a click handler.
    return rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
        onResult
    )
}

fun ManagedActivityResultLauncher<String, Boolean>.launchCallPermission() {
    this.launch(Manifest.permission.CALL_PHONE)
}

fun ManagedActivityResultLauncher<String, Boolean>.launchLocationPermission() {
    this.launch(Manifest.permission.ACCESS_FINE_LOCATION)
}

fun ManagedActivityResultLauncher<String, Boolean>.launchReadContactsPermission() {
    this.launch(Manifest.permission.READ_CONTACTS)
}

/**
 * POST_NOTIFICATIONS is a runtime permission from Android 13 (API 33) onward.
 */
fun ManagedActivityResultLauncher<String, Boolean>.launchNotificationPermission() {
    this.launch(Manifest.permission.POST_NOTIFICATIONS)
}
