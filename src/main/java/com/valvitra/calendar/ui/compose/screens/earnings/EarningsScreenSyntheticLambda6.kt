/*
 * Holds sixteen values captured from the earnings screen. When it is called with a Composer and an
 * Int, it passes all of them, unchanged, to earningsScreenLambda.
 */
package com.valvitra.calendar.ui.compose.screens.earnings

import androidx.compose.runtime.Composer

class EarningsScreenSyntheticLambda6(
	private val earnings: com.valvitra.calendar.network.Earnings,
	private val text: String,
	private val modifier: androidx.compose.ui.Modifier,
	private val isExpanded: Boolean,
	private val isSelected: Boolean,
	private val isEnabled: Boolean,
	private val isVisible: Boolean,
	private val count: Int,
	private val index: Int,
	private val showFilter: Boolean,
	private val showHeader: Boolean,
	private val onRefresh: kotlin.jvm.functions.Function0<kotlin.Unit>,
	private val onClick: kotlin.jvm.functions.Function0<kotlin.Unit>,
	private val changed: Int,
	private val changed1: Int,
	private val changed2: Int,
) : Function2<Composer, Int, Unit> {
	override fun invoke(p1: Composer, p2: Int) {
		// Arguments are passed by position, so their order must match earningsScreenLambda's
		// parameters. The Composer and Int received here go after the three changed values.
		earningsScreenLambda(earnings, text, modifier, isExpanded, isSelected, isEnabled, isVisible, count, index, showFilter, showHeader, onRefresh, onClick, changed, changed1, changed2, p1, p2)
	}
}
