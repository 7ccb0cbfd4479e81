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
 * lambda_2 uses paddingLarge, while lambda_3 to lambda_5 repeat paddingMedium as separate vals, so
 * changing one height leaves the others unchanged.
 */
internal object ComposableSingletonsAccountScreenKt {

    //region Lambda 1
    internal val lambda_1: @Composable RowScope.() -> Unit = {
        Text(
            text = "Sign In",
            color = Color.White
        )
    }
    //endregion

    //region Lambda 2
    internal val lambda_2: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(Dimens.paddingLarge))
    }
    //endregion

    //region Lambda 3
    internal val lambda_3: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(Dimens.paddingMedium))
    }
    //endregion

    //region Lambda 4
    internal val lambda_4: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(Dimens.paddingMedium))
    }
    //endregion

    //region Lambda 5
    internal val lambda_5: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(Dimens.paddingMedium))
    }
    //endregion
}
