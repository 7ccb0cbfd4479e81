/*
 * Wraps a drawable resource id and, when invoked, draws it as a white Material icon with the
 * content description "left".
 */
package com.valvitra.calendar.ui.compose.screens.calendar

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource

class LeftIcon(
  private val icon: Int
) {

  @Composable
  operator fun invoke() {
    Icon(painterResource(id = icon), "left",
        tint = Color.White)
  }
}
