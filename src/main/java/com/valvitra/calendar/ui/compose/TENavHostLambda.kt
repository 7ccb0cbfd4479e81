/*
 * Bundles the arguments of tENavHostLambda into an object that can be called as a function of a
 * Composer and an Int. It captures three navigators, ten view models and three integers. On each
 * invoke it passes every captured value unchanged, in declaration order, followed by the composer
 * and p1 given at call time. Nothing is computed or cached here; the object only carries values to
 * the call.
 */
package com.valvitra.calendar.ui.compose

import androidx.compose.runtime.Composer
import com.google.accompanist.navigation.material.BottomSheetNavigator
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.shared.BaseAppNavigator
import com.valvitra.calendar.ui.viewmodel.AccountsViewModel
import com.valvitra.calendar.ui.viewmodel.AlertsViewModel
import com.valvitra.calendar.ui.viewmodel.CalendarViewModel
import com.valvitra.calendar.ui.viewmodel.EarningsViewModel
import com.valvitra.calendar.ui.viewmodel.IndicatorsViewModel
import com.valvitra.calendar.ui.viewmodel.MarketsViewModel
import com.valvitra.calendar.ui.viewmodel.NewsViewModel
import com.valvitra.calendar.ui.viewmodel.SSOViewModel
import com.valvitra.calendar.ui.viewmodel.SearchViewModel
import com.valvitra.calendar.ui.viewmodel.TEViewModel

/**
 * All fields are public vals fixed at construction, so every invocation hands tENavHostLambda the
 * same instances; using different view models or integers requires building a new object.
 */
class TENavHostLambda(
    val navigator: Navigator,
    val baseAppNavigator: BaseAppNavigator,
    val bottomSheetNavigator: BottomSheetNavigator,
    val teViewModel: TEViewModel,
    val accountsViewModel: AccountsViewModel,
    val newsViewModel: NewsViewModel,
    val earningsViewModel: EarningsViewModel,
    val calendarViewModel: CalendarViewModel,
    val marketsViewModel: MarketsViewModel,
    val alertsViewModel: AlertsViewModel,
    val searchViewModel: SearchViewModel,
    val ssoViewModel: SSOViewModel,
    val indicatorsViewModel: IndicatorsViewModel,
    val value1: Int,
    val value2: Int,
    val value3: Int,
    ) : Function2<Composer, Int, Unit> {

    /**
     * value1, value2 and value3 are passed by position after the named arguments, so they rely on
     * matching tENavHostLambda's parameter order exactly.
     */
    override fun invoke(composer: Composer, p1: Int) {
        tENavHostLambda(
            navigator = navigator,
            baseAppNavigator = baseAppNavigator,
            bottomSheetNavigator = bottomSheetNavigator,
            teViewModel = teViewModel,
            accountsViewModel = accountsViewModel,
            newsViewModel = newsViewModel,
            earningsViewModel = earningsViewModel,
            calendarViewModel = calendarViewModel,
            marketsViewModel = marketsViewModel,
            alertsViewModel = alertsViewModel,
            searchViewModel = searchViewModel,
            ssoViewModel = ssoViewModel,
            indicatorsViewModel = indicatorsViewModel,
            value1,
            value2,
            value3,
            composer,
            p1
        )
    }
}
