package com.ralviria.expensemanager.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Composes nothing; the RowScope receiver lets it fill any row-content slot, such as a button's.
 */
private val emptyAction: @Composable RowScope.() -> Unit = {}

private val backAction: @Composable RowScope.() -> Unit = { Text("→ رجوع") }

private val secondEmptyAction: @Composable RowScope.() -> Unit = {}

private val secondBackAction: @Composable RowScope.() -> Unit = { Text("→ رجوع") }
