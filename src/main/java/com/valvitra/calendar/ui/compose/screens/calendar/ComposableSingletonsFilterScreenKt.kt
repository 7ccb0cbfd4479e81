/*
 * Provides reusable list items for the filter screen: four section headers sharing one
 * hint-colored body2 text style, and two empty spacers. Their LazyItemScope receiver matches a
 * lazy list item's content block, and as object vals each lambda is created only once.
 */
package com.valvitra.calendar.ui.compose.screens.calendar

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens

// Section headers and spacers used as list items of the filter screen.
@Suppress("MaxLineLength")
object `ComposableSingletons$FilterScreenKt` {
  /**
   * uppercase() uses the invariant locale, so the label looks the same in any device language.
   * paddingDefault applies on all four sides.
   */
  internal val CategoriesHeader: @Composable LazyItemScope.() -> Unit = {
    Text(
      text = "categories".uppercase(),
      style = AppTheme.typography.body2,
      color = AppTheme.colors.textHint,
      modifier = Modifier.padding(Dimens.paddingDefault),
    )
  }

  /**
   * The Spacer has no size of its own, so its height comes only from the vertical padding above
   * and below it.
   */
  internal val MicroPaddingSpacer1: @Composable LazyItemScope.() -> Unit = {
    Spacer(
      modifier = Modifier.padding(vertical = Dimens.paddingMicro)
    )
  }

  /**
   * Styled exactly like CategoriesHeader, so a style change must be repeated in every header to
   * keep them matching.
   */
  internal val CountriesHeader: @Composable LazyItemScope.() -> Unit = {
    Text(
      text = "countries".uppercase(),
      style = AppTheme.typography.body2,
      color = AppTheme.colors.textHint,
      modifier = Modifier.padding(Dimens.paddingDefault),
    )
  }

  /**
   * Same gap as MicroPaddingSpacer1: twice Dimens.paddingMicro.
   */
  internal val MicroPaddingSpacer2: @Composable LazyItemScope.() -> Unit = {
    Spacer(
      modifier = Modifier.padding(vertical = Dimens.paddingMicro)
    )
  }

  internal val MarketCapitalizationHeader: @Composable LazyItemScope.() -> Unit = {
    Text(
      text = "market capitalization".uppercase(),
      style = AppTheme.typography.body2,
      color = AppTheme.colors.textHint,
      modifier = Modifier.padding(Dimens.paddingDefault),
    )
  }

  internal val ImpactHeader: @Composable LazyItemScope.() -> Unit = {
    Text(
      text = "impact".uppercase(),
      style = AppTheme.typography.body2,
      color = AppTheme.colors.textHint,
      modifier = Modifier.padding(Dimens.paddingDefault),
    )
  }
}
