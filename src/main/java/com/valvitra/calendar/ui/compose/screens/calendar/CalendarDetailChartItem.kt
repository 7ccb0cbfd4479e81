/*
 * Shows a price chart for the current calendar entry as an image in a lazy list item, loaded
 * asynchronously from a link built from the entry's symbol and the theme's dark flag. A spinner
 * shows while loading and a fallback drawable shows on error. CalendarDetailChartItem keeps the
 * context, window info and calendar state, and its invoke extension runs inside a LazyItemScope.
 * Because calendar.value is read during composition, a change to that state recomposes the item
 * and builds a new image request.
 */
package com.valvitra.calendar.ui.compose.screens.calendar

import android.content.Context

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.requiredHeightIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import coil.request.ImageRequest

import com.valvitra.calendar.network.Calendar
import coil.compose.SubcomposeAsyncImage
import com.valvitra.calendar.R
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.utils.WindowInfo
import com.valvitra.calendar.utils.TEResourceQuery
import com.valvitra.calendar.utils.generateChartImageLink

class CalendarDetailChartItem(
    private val context: Context,
    private val windowInfo: WindowInfo,
    private val calendar: State<Calendar?>,
) {

    @Composable
    operator fun LazyItemScope.invoke() {
        // A compact screen width passes 1 and null as the second and third link arguments, and any
        // wider class passes 2 and 20.
        val isCompact = (windowInfo.screenWidthType == WindowInfo.WindowType.Compact)
        // The height is 30% of the parent's maximum height and is forced to at least 174dp. For
        // example, a 400dp parent gives 120dp, which is raised to 174dp, while an 800dp parent
        // gives 240dp. FillBounds stretches the image to that box without keeping its aspect
        // ratio.
        SubcomposeAsyncImage(
            model = ImageRequest.Builder(context)
                .data(generateChartImageLink(
                    TEResourceQuery.Symbol(calendar.value?.symbol.toString()),
                    if (isCompact) 1 else 2,
                    if (isCompact) null else 20,
                    false,
                    AppTheme.colors.isDark,
                ))
                .allowHardware(false)
                .build(),
            contentDescription = "chart",
            modifier = Modifier
                .fillMaxWidth()
                .fillParentMaxHeight(0.3f)
                .defaultMinSize(minHeight = 174.dp)
                .requiredHeightIn(min = 174.dp),
            loading = { CircularProgressIndicator() },
            error = { ImageError() },
            contentScale = ContentScale.FillBounds
        )
    }
}

/** Placeholder drawn where the chart image failed to load. */
@Composable
fun ImageError() {
    // Fills whatever space the error slot is given, which is at least the 174dp-high chart box.
    Image(
        painter = painterResource(id = R.drawable.noimage),
        contentDescription = "no chart",
        modifier = Modifier.fillMaxSize()
    )
}
