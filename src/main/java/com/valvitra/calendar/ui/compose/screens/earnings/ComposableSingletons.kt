package com.valvitra.calendar.ui.compose.screens.earnings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import com.valvitra.calendar.ui.compose.components.EmptyListView
import androidx.compose.ui.graphics.Color

// Hoisted composable lambdas for EarningsScreen lambda arguments.
// Stable singleton instances — avoid allocation on every recomposition.
internal object ComposableSingletons {
    object EarningsScreenKt {
        internal val EmptyListContent: @Composable () -> Unit = @Composable { EmptyListView() }

        /**
         * The RowScope receiver lets these lambdas fill Row-scoped content slots. Their text
         * colour is fixed white rather than taken from the theme.
         */
        internal val TryAgainButtonText1: @Composable RowScope.() -> Unit =
            @Composable { Text("Try again", color = Color.White) }

        internal val SignInButtonText: @Composable RowScope.() -> Unit =
            @Composable { Text("Sign In", color = Color.White) }

        /**
         * This is a separate instance from TryAgainButtonText1, so the two are not reference-equal.
         */
        internal val TryAgainButtonText2: @Composable RowScope.() -> Unit =
            @Composable { Text("Try again", color = Color.White) }
    }
}
