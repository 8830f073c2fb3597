/*
 * Builds a lazy-list item that shows how many transactions the given list holds, as small 12sp
 * text followed by a fixed label.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

import com.ralviria.expensemanager.data.Txn

internal fun TxCountItem(
    list: List<Txn>
): @Composable LazyItemScope.() -> Unit = {
    Text(
        "${list.size} عملية",
        fontSize = 12.sp
    )
}
