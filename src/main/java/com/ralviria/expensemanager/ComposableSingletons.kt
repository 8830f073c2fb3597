package com.ralviria.expensemanager

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Each label lives in one object field, so every caller reuses a single lambda instance instead of
 * creating a new one on each recomposition.
 */
object ComposableSingletons {
    internal val lambda_1: @Composable (RowScope.() -> Unit) =
            @Composable {
                Text(text = "حسنًا")
            }

    internal val lambda_2: @Composable (RowScope.() -> Unit) =
            @Composable {
                Text(text = "حسنًا")
            }

    internal val lambda_3: @Composable (RowScope.() -> Unit) =
            @Composable {
                Text(text = "حسنًا")
            }

    internal val lambda_4: @Composable (RowScope.() -> Unit) =
            @Composable {
                Text(text = "تأكيد وتسجيل")
            }

    internal val lambda_5: @Composable (RowScope.() -> Unit) =
            @Composable {
                Text(text = "إلغاء")
            }

    internal val lambda_6: @Composable (RowScope.() -> Unit) =
            @Composable {
                Text(text = "تمام")
            }
}
