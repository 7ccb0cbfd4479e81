/*
 * Shows text in at most maxLines lines: the first maxLines - 1 lines (at least one) are laid out
 * clipped, and whatever did not fit goes into a last single-line row that ends in an ellipsis,
 * beside the optional content. The layout callback writes that leftover into remembered state, and
 * the change recomposes the column to add or remove the second row.
 */
package com.valvitra.calendar.ui.compose.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow

import com.valvitra.calendar.utils.tryOrDefault

@Composable
fun EllipseText(
    text: String,
    style: TextStyle,
    color: Color,
    modifier: Modifier = Modifier,
    content: (@Composable () -> Unit)? = null,
    maxLines: Int = Int.MAX_VALUE
) {
    // Text past the last laid-out line when the text overflows, shown in the row below
    val restText = remember { mutableStateOf("") }
    // Keyed on text so the lambda takes substrings of the same string that was laid out.
    val onTextLayout = remember(text) {
        { textLayoutResult: TextLayoutResult ->
            restText.value = if (tryOrDefault(false) { textLayoutResult.hasVisualOverflow }) {
                // The last line the clipped layout kept.
                val lastLineIndex = textLayoutResult.lineCount - 1
                // The end offset of the last kept line is where the leftover starts: for 50
                // characters with the kept lines ending at 30, characters 30 to 49 move to the row
                // below.
                val start = textLayoutResult.getLineEnd(lastLineIndex)
                val end = text.length
                text.substring(start, end)
            } else {
                ""
            }
        }
    }

    Column(
        modifier = modifier
    ) {
        Text(
            text = text,
            modifier = Modifier
                .fillMaxWidth(),
            color = color,
            overflow = TextOverflow.Clip,
            maxLines = (maxLines - 1).coerceAtLeast(1),
            onTextLayout = onTextLayout,
            style = style
        )
        // A leftover of only whitespace adds no row, so content is hidden too.
        if (restText.value.isNotBlank()) {
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = restText.value,
                    modifier = Modifier.weight(1f),
                    color = color,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = style
                )
                // content shows only when the text overflows.
                content?.invoke()
            }
        }
    }
}
