/*
 * Observable toolbar model for Compose: each property is backed by mutableStateOf, so composables
 * that read it recompose when it changes, and the private setters leave update as the only way to
 * change it.
 */
package com.valvitra.calendar.model

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class ToolbarState {
    var actionsLeft by mutableStateOf(emptyMap<Int, () -> Unit>())
        private set
    var actionsRight by mutableStateOf(emptyMap<Int, () -> Unit>())
        private set
    var title by mutableStateOf("")
        private set
    var showBackButton by mutableStateOf(false)
        private set

    /**
     * Every argument left null resets its property, so update(toolbarTitle = "News") also hides
     * the back button and clears both action maps.
     */
    fun update(
        toolbarTitle: String? = null,
        allowNavigateUp: Boolean? = null,
        toolbarLeftActions: Map<Int, () -> Unit>? = null,
        toolbarRightActions: Map<Int, () -> Unit>? = null
    ) {
        title = toolbarTitle.orEmpty()
        showBackButton = allowNavigateUp ?: false
        actionsLeft = toolbarLeftActions ?: emptyMap()
        actionsRight = toolbarRightActions ?: emptyMap()
    }

    override fun toString(): String {
        return "ToolbarState(title: $title, showBackButton: $showBackButton)"
    }
}
