/*
 * Lists each split-bill share, labelling index 0 as the user and index i as person i+1, then a
 * smaller line with the sum of all shares.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.ralviria.expensemanager.logic.Money

@Composable
fun ColumnScope.SplitBillParts(parts: List<Long>, cur: String) {
    parts.forEachIndexed { i, p ->
        Text(
            "${if (i == 0) "أنا" else "شخص ${i + 1}"}: ${Money.format(p, cur)}"
        )
    }
    Text(
        "المجموع ${Money.format(parts.sum(), cur)}",
        fontSize = 12.sp
    )
}
