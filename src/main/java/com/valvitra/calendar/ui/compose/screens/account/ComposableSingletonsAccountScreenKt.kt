package com.valvitra.calendar.ui.compose.screens.account

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.valvitra.calendar.ui.compose.theme.Dimens

/**
 * Holds the account screen's fixed slot lambdas as single shared instances that capture no state.
 * LargeSpacer uses paddingLarge, while MediumSpacer1 to MediumSpacer3 repeat paddingMedium as separate vals, so
 * changing one height leaves the others unchanged.
 */
internal object ComposableSingletonsAccountScreenKt {

    //region SignInButtonText
    internal val SignInButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = "Sign In",
            color = Color.White
        )
    }
    //endregion

    //region LargeSpacer
    internal val LargeSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(Dimens.paddingLarge))
    }
    //endregion

    //region MediumSpacer1
    internal val MediumSpacer1: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(Dimens.paddingMedium))
    }
    //endregion

    //region MediumSpacer2
    internal val MediumSpacer2: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(Dimens.paddingMedium))
    }
    //endregion

    //region MediumSpacer3
    internal val MediumSpacer3: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(Dimens.paddingMedium))
    }
    //endregion
}
