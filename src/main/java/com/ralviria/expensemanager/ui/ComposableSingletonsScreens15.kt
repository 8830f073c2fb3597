package com.ralviria.expensemanager.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * The RowScope receiver fits a row content slot.
 */
internal val screens15Lambda1: @Composable (RowScope.() -> Unit) = @Composable {
    Text("\uD83D\uDCE5 اختار ملف CSV أو Excel")
}

internal val screens15Lambda2: @Composable (RowScope.() -> Unit) = @Composable {
    Text("استيراد")
}

internal val screens15Lambda3: @Composable (RowScope.() -> Unit) = @Composable {
    Text("\uD83D\uDDBC\uFE0F اعمل الصورة وشاركها")
}

internal val screens15Lambda4: @Composable (RowScope.() -> Unit) = @Composable {
    Text("سجّل التوفير ده")
}
