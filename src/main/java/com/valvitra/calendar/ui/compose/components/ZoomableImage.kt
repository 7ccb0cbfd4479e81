/*
 * Shows a painter's image that the user can pinch-zoom, drag and, if enabled, rotate. Transform
 * gestures on the image are forwarded in a coroutine to a transformable state. Its callback
 * updates the remembered zoom, rotation and offset, and these values drive the scale, translation
 * and rotation of a graphics layer. The image's measured size, recorded on each size change, sets
 * the pan limits both in the callback and in the layer.
 */
package com.valvitra.calendar.ui.compose.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.gestures.panBy
import androidx.compose.foundation.gestures.rememberTransformableState
import androidx.compose.foundation.gestures.rotateBy
import androidx.compose.foundation.gestures.zoomBy
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.DefaultAlpha
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntSize
import com.valvitra.calendar.utils.tryOrDefault
import kotlinx.coroutines.launch

/**
 * Painter, description, alignment, content scale, alpha and color filter go straight to Image; the
 * three flags choose which parts of a gesture are applied.
 */
@Composable
fun ZoomableImage(
    painter: Painter,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    alignment: Alignment = Alignment.Center,
    contentScale: ContentScale = ContentScale.Fit,
    alpha: Float = DefaultAlpha,
    colorFilter: ColorFilter? = null,
    zoomEnabled: Boolean = true,
    panningEnabled: Boolean = true,
    rotationEnabled: Boolean = false
) {
    val coroutineScope = rememberCoroutineScope()
    var zoom by remember { mutableStateOf(1f) }
    var rotation by remember { mutableStateOf(0f) }
    var offset by remember { mutableStateOf(Offset.Zero) }
    // Starts at zero, so until the first measurement the pan range is 0 to 0 and the offset stays
    // zero.
    var size by remember { mutableStateOf(IntSize.Zero) }
    // Runs once per zoomBy, panBy or rotateBy call, and each call passes only its own change with
    // the other two neutral. Zoom is updated before offset, so the clamp uses the new zoom: at
    // width 400, going from zoom 3 to 2 narrows the range to ±200, and an offset of 400 becomes
    // 200.
    val transformableState = rememberTransformableState{ zoomChange, panChange, rotationChange ->
         // Zoom is kept between 1x and 5x
         zoom = (zoom * zoomChange).coerceAtLeast(1f).coerceAtMost(
             5f)
         // Rotation has no limit and keeps accumulating in degrees.
         rotation += rotationChange
         offset = Offset(
             (offset.x + panChange.x).coerceIn(-(size.width * (zoom - 1)) / 2f, (size.width * (zoom - 1)) / 2f),
             (offset.y + panChange.y).coerceIn(-(size.height * (zoom - 1)) / 2f, (size.height * (zoom - 1)) / 2f)
         )
    }

    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        Image(
            painter = painter,
            contentDescription = contentDescription,
            modifier = Modifier
                .onSizeChanged {
                    // This is the layout size before the layer's scale, since graphicsLayer does
                    // not change the measured size.
                    size = it
                }
                .graphicsLayer(
                    scaleX = zoom,
                    scaleY = zoom,
                    // Translation is clamped so the zoomed image stays within its bounds
                    translationX = tryOrDefault(0f) {
                        // Allowed shift is half the extra width from scaling: width 400 at zoom 3
                        // gives ±400, and at zoom 1 it is 0, so the image cannot move. Offset is
                        // also kept within these bounds as it accumulates.
                        offset.x.coerceIn(-(size.width * (zoom - 1)) / 2f, (size.width * (zoom - 1)) / 2f)
                    },
                    translationY = tryOrDefault(0f) {
                        offset.y.coerceIn(-(size.height * (zoom - 1)) / 2f, (size.height * (zoom - 1)) / 2f)
                    },
                    rotationX = 0f,
                    rotationY = 0f,
                    rotationZ = rotation,
                )
                .pointerInput(Unit) {
                    // The centroid is ignored, so scaling and rotation pivot on the layer's
                    // default centre origin.
                    detectTransformGestures { _, pan, zoomChange, rotationChange ->

                        coroutineScope.launch {
                            // Zoom is applied before pan so the pan clamp sees the updated zoom; a
                            // disabled flag drops that part of the gesture.
                            if (zoomEnabled) transformableState.zoomBy(zoomChange)
                            if (panningEnabled) transformableState.panBy(pan)
                            if (rotationEnabled) transformableState.rotateBy(rotationChange)
                        }

                    }
                },
            alignment = alignment,
            contentScale = contentScale,
            alpha = alpha,
            colorFilter = colorFilter,
        )
    }
}
