/*
 * Draws a loading placeholder: a full-size list of identical grey skeleton rows, with a circular
 * progress spinner centred on top of it. The Box stacks its children in declaration order, so the
 * LazyColumn is laid down first and the spinner drawn over it. Row count and colours come from the
 * parameters, and the remaining styling comes from AppTheme and Dimens.
 */
package com.valvitra.calendar.ui.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens

@Composable
fun EmptyListView(
    modifier: Modifier = Modifier,
    itemCount: Int = 10,
    itemCardColor: Color = AppTheme.colors.cardBackground,
    itemContentColor: Color = AppTheme.colors.outlineDarker
) {
    // The clickable is disabled and has an empty handler, so a tap on the placeholder area runs no
    // action.
    Box(
        modifier = modifier.fillMaxSize()
            .clickable(
                enabled = false,
                onClick = {})
    ) {
        LazyColumn(
            modifier = Modifier.fillMaxSize()
        ) {
            // Emits itemCount rows with no item data, so the default gives 10 rows and 0 gives an
            // empty list under the spinner.
            items(itemCount) {
                // The background is applied before the padding, so the card colour also fills the
                // padded margin around the row's content.
                Row(
                    modifier = Modifier
                        .background(itemCardColor)
                        .padding(Dimens.spacingDefault)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(Dimens.paddingDefault),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // This is a 50dp square standing in for a thumbnail; clipping before
                    // background makes the fill follow the small theme shape.
                    Spacer(
                        modifier = Modifier
                            .width(50.dp)
                            .height(50.dp)
                            .clip(AppTheme.shapes.small)
                            .background(itemContentColor)
                    )

                    // The Column has no weight, so the Row measures it with the width left after
                    // the square and the spacing, and the two fillMaxWidth bars stretch across
                    // that width.
                    Column(
                        modifier = Modifier,
                        verticalArrangement = Arrangement.spacedBy(Dimens.paddingMicro),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Spacer(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(24.dp)
                                .clip(AppTheme.shapes.small)
                                .background(itemContentColor)
                        )

                        Spacer(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(24.dp)
                                .clip(AppTheme.shapes.small)
                                .background(itemContentColor)
                        )
                    }
                }
            }
        }

        // The size is set before the padding, so the spinner's ring is drawn 80dp minus twice
        // paddingDefault wide inside its rounded backdrop.
        CircularProgressIndicator(
            modifier = Modifier
                .size(80.dp)
                .background(
                    color = AppTheme.colors.uiBackgroundPrimary,
                    AppTheme.shapes.large
                )
                .padding(Dimens.paddingDefault)
                .align(Alignment.Center),
            color = AppTheme.colors.colorOnPrimary
        )
    }
}
