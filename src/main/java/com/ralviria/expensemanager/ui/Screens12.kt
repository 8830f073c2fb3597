package com.ralviria.expensemanager.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Keeping the lambda in a top-level val gives one stable instance across recompositions.
 */
internal val saveAction: @Composable RowScope.() -> Unit = { Text("سجّل") }

internal val deleteAction: @Composable RowScope.() -> Unit = { Text("حذف") }

internal val addAction: @Composable RowScope.() -> Unit = { Text("إضافة") }
