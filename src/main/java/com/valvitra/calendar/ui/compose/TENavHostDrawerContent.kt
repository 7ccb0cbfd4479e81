/*
 * Places the shared drawer inside a column at a fixed 280dp width, with a black background, 8dp
 * start padding and medium top padding. It passes the accounts and TE view models and the
 * navigator straight through.
 */
package com.valvitra.calendar.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.ui.compose.components.TEDrawer
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.ui.viewmodel.AccountsViewModel
import com.valvitra.calendar.ui.viewmodel.TEViewModel
import kotlinx.coroutines.Job

@Composable
fun ColumnScope.TENavHostDrawerContent(
    accountsViewModel: AccountsViewModel,
    teViewModel: TEViewModel,
    closeDrawer: () -> Job,
    navigator: Navigator,
) {
    TEDrawer(
        accountsViewModel = accountsViewModel,
        teViewModel = teViewModel,
        closeDrawer = remember(closeDrawer) { { closeDrawer() } },
        modifier = Modifier
            .width(280.dp)
            .background(color = Color.Black)
            .padding(start = 8.dp, top = Dimens.paddingMedium),
        navigator = navigator,
    )
}
