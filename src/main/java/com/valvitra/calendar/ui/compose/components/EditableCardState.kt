/*
 * Three named states an editable card can be in.
 */
package com.valvitra.calendar.ui.compose.components

enum class EditableCardState {
    STARTING,
    EDITING,
    DEFAULT
}
