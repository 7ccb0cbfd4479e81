/*
 * Base for feature navigators sharing a NavHostController; back() returns navigateUp's result.
 */
package com.valvitra.calendar.shared

import androidx.navigation.NavHostController

abstract class FeatureNavigator(val navController: NavHostController) {

    fun back(): Boolean = navController.navigateUp()

}
