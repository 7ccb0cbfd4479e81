/*
 * Holds four composable lambdas for the calendar screen. Each is built once through
 * composableLambdaInstance from a singleton INSTANCE body and a fixed key, so every use shares one
 * object. The first lambda takes no receiver, and the other three need a RowScope.
 */
package com.valvitra.calendar.ui.compose.screens.calendar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Composable lambdas of the calendar screen, each wrapped once with a fixed group key.
@Suppress("MaxLineLength")
object `ComposableSingletons$CalendarScreenKt` {
  internal val lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(
    2039567087,
    false,
    `ComposableSingletons$CalendarScreenKt$1`.INSTANCE,
  ) as Function2<Composer, Int, Unit>

  /**
   * Its RowScope receiver means it can only be called from inside a Row's content block.
   */
  internal val lambda_2: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
    1491005944,
    false,
    `ComposableSingletons$CalendarScreenKt$2`.INSTANCE,
  ) as Function3<RowScope, Composer, Int, Unit>

  internal val lambda_3: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
    -1913244243,
    false,
    `ComposableSingletons$CalendarScreenKt$3`.INSTANCE,
  ) as Function3<RowScope, Composer, Int, Unit>

  internal val lambda_4: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
    -1669745247,
    false,
    `ComposableSingletons$CalendarScreenKt$4`.INSTANCE,
  ) as Function3<RowScope, Composer, Int, Unit>
}
