/*
 * Returns a comparator ordering map entries by value, largest first.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.Composable

@Composable private fun <T> DescendingByValue(): Comparator<Map.Entry<Long, Long>> =
    compareByDescending({ it.value })
