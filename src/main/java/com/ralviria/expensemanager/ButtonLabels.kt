/*
 * Holds fixed Arabic text labels as composable lambdas, kept in one place so screens can reuse
 * them.
 */
package com.ralviria.expensemanager

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object ButtonLabels {
    /**
     * These are typed as RowScope extensions, which matches the content slot type of Material 3
     * buttons.
     */
    internal val ok: @Composable (RowScope.() -> Unit) =
            @Composable {
                Text(text = "حسنًا")
            }

    internal val confirmAndRecord: @Composable (RowScope.() -> Unit) =
            @Composable {
                Text(text = "تأكيد وتسجيل")
            }

    internal val cancel: @Composable (RowScope.() -> Unit) =
            @Composable {
                Text(text = "إلغاء")
            }

    internal val fine: @Composable (RowScope.() -> Unit) =
            @Composable {
                Text(text = "تمام")
            }
}
