/*
 * Builds an outlined text field by hand from BasicTextField and Material's
 * OutlinedTextFieldDecorationBox, so contentPadding can replace Material's fixed inner padding.
 * One interaction source is shared by the text field, the decoration and the border box, so focus
 * drives the outline and its colours. The field is always enabled, never in error, and shows its
 * text untransformed, with no label or placeholder.
 */
package com.valvitra.calendar.ui.compose.components

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.MaterialTheme
import androidx.compose.material.TextFieldColors
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.VisualTransformation

/**
 * Material's outlined text field with the inner padding set by the caller, so it fits short rows.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun TEOutlinedTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = LocalTextStyle.current,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    singleLine: Boolean = false,
    shape: Shape = MaterialTheme.shapes.small,
    colors: TextFieldColors = TextFieldDefaults.outlinedTextFieldColors(),
    contentPadding: PaddingValues = TextFieldDefaults.outlinedTextFieldPadding(),
) {
    // Remembered so the same source survives recomposition; the border and decoration read focus
    // from it, and a new source on each pass would lose that state.
    val interactionSource = remember { MutableInteractionSource() }
    // Text colour is read as enabled and the cursor colour as not in error. This matches the fixed
    // enabled = true and isError = false given to the decoration and border, so all three agree on
    // one state.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        textStyle = textStyle.merge(TextStyle(color = colors.textColor(true).value)),
        cursorBrush = SolidColor(colors.cursorColor(false).value),
        keyboardOptions = keyboardOptions,
        interactionSource = interactionSource,
        singleLine = singleLine,
        decorationBox = { innerTextField ->
            TextFieldDefaults.OutlinedTextFieldDecorationBox(
                value = value,
                innerTextField = innerTextField,
                enabled = true,
                singleLine = singleLine,
                visualTransformation = VisualTransformation.None,
                interactionSource = interactionSource,
                colors = colors,
                contentPadding = contentPadding,
                border = {
                    TextFieldDefaults.BorderBox(true, false, interactionSource, colors, shape)
                },
            )
        },
    )
}
