/*
 * Bridges Android lifecycle events into Compose. An observer is added to the current lifecycle
 * owner when the effect enters composition, and removed when it leaves or its keys change.
 */
package com.valvitra.calendar.ui.compose.utils

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.rememberUpdatedState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner

/**
 * Passes the current lifecycle owner's events to onEvent while in composition; a new key
 * observes again.
 */
@Composable
fun LifecycleDisposableEffect(key: Any?, onEvent: (LifecycleOwner, Lifecycle.Event) -> Unit) {
    val lifecycleOwner = LocalLifecycleOwner.current
    // The one observer always calls the newest onEvent, so a fresh lambda on recomposition does
    // not re-register it.
    val currentOnEvent = rememberUpdatedState(onEvent)
    // Keying on the owner as well re-attaches the observer when a different lifecycle owner is
    // provided.
    DisposableEffect(lifecycleOwner, key) {
        val observer = LifecycleEventObserver { owner, event -> currentOnEvent.value(owner, event) }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
}
