/*
 * Shows a card row whose middle content sits between two action slots that slide in and out with
 * an EditableCardState. The first overload does the layout. The second fills the slots with an
 * icon button on the left and a text button on the right, and passes on the click callbacks. Each
 * slot checks for a different state, so at most one is shown at a time; any other state hides
 * both.
 */
package com.valvitra.calendar.ui.compose.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens

@Composable
fun EditableCard(
    modifier: Modifier = Modifier,
    state: EditableCardState,
    startAction: @Composable AnimatedVisibilityScope.() -> Unit,
    editAction: @Composable AnimatedVisibilityScope.() -> Unit,
    content: @Composable BoxScope.() -> Unit
) {
    Row(modifier, verticalAlignment = Alignment.CenterVertically) {
        // The negative offset starts and ends the slide one full slot width to the left, so the
        // start action enters from the left edge and leaves toward it.
        AnimatedVisibility(
            modifier = Modifier.fillMaxHeight(),
            visible = state == EditableCardState.STARTING,
            enter = slideInHorizontally { fullWidth: Int -> -fullWidth },
            exit = slideOutHorizontally { fullWidth: Int -> -fullWidth },
            content = startAction
        )
        // Weight 1 gives the content all the width the visible slot leaves. animateContentSize
        // smooths its size change while a slot slides in or out.
        Box(modifier = Modifier
            .weight(1F)
            .animateContentSize(), content = content)
        // The positive offset mirrors the start slot, so the edit action slides in from the right
        // edge and out toward it.
        AnimatedVisibility(
            modifier = Modifier.fillMaxHeight(),
            visible = state == EditableCardState.EDITING,
            enter = slideInHorizontally { fullWidth: Int -> fullWidth },
            exit = slideOutHorizontally { fullWidth: Int -> fullWidth },
            content = editAction
        )
    }
}

@Composable
fun EditableCard(
    modifier: Modifier = Modifier,
    icon: Painter,
    action: String,
    state: EditableCardState,
    onStartActionClick: () -> Unit,
    onEditActionClick: () -> Unit,
    content: @Composable BoxScope.() -> Unit
) {
    EditableCard(
        modifier = modifier,
        state = state,
        startAction = {
            Box(
                modifier = Modifier
                    .padding(Dimens.paddingMicro)
                    .clickable(onClick = onStartActionClick)
            ) {
                // With a null content description, accessibility services do not announce the
                // icon.
                Image(icon, null, modifier = Modifier.align(Alignment.Center))
            }
        },
        editAction = {
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .padding(horizontal = Dimens.paddingMicro)
                    .clickable(onClick = onEditActionClick)
            ) {
                // Padding comes before clickable on the Box, so the outer micro padding lies
                // outside the tap area. The Text's own padding is inside the clickable Box, so it
                // can still be tapped.
                Text(
                    action,
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(Dimens.paddingMicro),
                    color = Color.White,
                    style = AppTheme.typography.h4
                )
            }
        },
        content = content
    )
}
