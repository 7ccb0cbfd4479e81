/*
 * Binds a fixed page index to a page-animating function, giving a no-argument callback that
 * ignores the returned Job.
 */
package com.valvitra.calendar.ui.compose.screens.earnings

import kotlinx.coroutines.Job

internal class AnimateToPageAction(private val animateToPage: Function1<Int, Job>, private val index: Int) : Function0<Unit> {
    override fun invoke() {
        animateToPage.invoke(index)
    }
}
