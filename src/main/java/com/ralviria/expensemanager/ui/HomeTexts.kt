/*
 * Holds two fixed Arabic text composables as single shared lambdas in one object: one for a row
 * slot and one for plain content.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object HomeTexts {

    /**
     * The object holds one shared instance. The RowScope receiver suits row content slots.
     */
    internal val startLabel: @Composable (RowScope.() -> Unit) = @Composable {
        Text("ابدأ")
    }

    /**
     * Plain receiverless content, unlike the RowScope slots elsewhere.
     */
    internal val movesToTrashNote: @Composable () -> Unit = @Composable {
        Text("هتتنقل للسلة وتقدر ترجعها.")
    }
}
