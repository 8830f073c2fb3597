/*
 * Four fixed button labels, kept as top-level composable lambdas with a RowScope receiver, each
 * emitting one Text for whichever row slot uses it.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * The RowScope receiver fits a row content slot.
 */
internal val pickImportFileLabel: @Composable (RowScope.() -> Unit) = @Composable {
    Text("\uD83D\uDCE5 اختار ملف CSV أو Excel")
}

/**
 * It has the same shape as the label above, so any of these labels can fill the same slot.
 */
internal val importLabel: @Composable (RowScope.() -> Unit) = @Composable {
    Text("استيراد")
}

internal val shareImageReportLabel: @Composable (RowScope.() -> Unit) = @Composable {
    Text("\uD83D\uDDBC\uFE0F اعمل الصورة وشاركها")
}

internal val recordSavingLabel: @Composable (RowScope.() -> Unit) = @Composable {
    Text("سجّل التوفير ده")
}
