package com.ralviria.expensemanager.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsScreens1Kt1 {

    /**
     * The object holds one shared instance. The RowScope receiver suits row content slots.
     */
    internal val lambda1: @Composable (RowScope.() -> Unit) = @Composable {
        Text("ابدأ")
    }
}
