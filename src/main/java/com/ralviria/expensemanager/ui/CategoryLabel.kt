/*
 * Renders a category as one line of text: its emoji, a space and its name, with a fixed suffix
 * added only when parentId is not null.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.ralviria.expensemanager.data.Category

internal class CategoryLabel(private val c: Category) {
 @Composable operator fun invoke(scope: ColumnScope): Unit = run { Text(c.emoji + " " + c.name + (if (c.parentId != null) " (فرعي)" else "")) }
}
