/*
 * Holds two fixed-height spacer lambdas with LazyItemScope receivers, so they can serve as lazy
 * list item content.
 */
package com.valvitra.calendar.ui.compose.screens.account

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.valvitra.calendar.ui.compose.theme.Dimens

/**
 * MicroSpacer uses Dimens.paddingMicro and DefaultSpacer uses Dimens.paddingDefault; each is one
 * shared instance that captures no state.
 */
internal object ComposableSingletonsSettingsScreenKt {

    //region MicroSpacer
    internal val MicroSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(Dimens.paddingMicro))
    }
    //endregion

    //region DefaultSpacer
    internal val DefaultSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(Dimens.paddingDefault))
    }
    //endregion
}
