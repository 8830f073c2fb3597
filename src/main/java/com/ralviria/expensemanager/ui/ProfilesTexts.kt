/*
 * One shared button label, a Text with a plus and Arabic words, typed as RowScope content.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Kept as a top-level val, so compositions reuse one lambda instance.
 */
internal val createProfileLabel: @Composable (RowScope.() -> Unit) = @Composable {
    Text("+ أنشئ ملف")
}
