package com.ralviria.expensemanager.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsScreens1Kt10 {

    /**
     * Plain receiverless content, unlike the RowScope slots elsewhere.
     */
    internal val lambda10: @Composable () -> Unit = @Composable {
        Text("هتتنقل للسلة وتقدر ترجعها.")
    }
}
