/*
 * Inline helpers that run a block only for one lifecycle event; being inline, the block may return
 * from the calling function.
 */
package com.valvitra.calendar.utils.extensions

import androidx.lifecycle.Lifecycle

inline fun Lifecycle.Event.isCreated(block: () -> Unit) {
    if (this == Lifecycle.Event.ON_CREATE) block()
}

inline fun Lifecycle.Event.hasResumed(block: () -> Unit) {
    if (this == Lifecycle.Event.ON_RESUME) block()
}
