/*
 * Binds a page index into a callback that discards the returned Job.
 */
package com.valvitra.calendar.ui.compose.screens.indicators

import kotlinx.coroutines.Job

internal fun scrollToPageAction(
    animateToPage: (Int) -> Job,
    index: Int,
): () -> Unit = { animateToPage(index) }
