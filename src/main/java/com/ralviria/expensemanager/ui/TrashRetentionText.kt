/*
 * A composable list item that shows a small 12sp note about how many days deleted transactions
 * stay in the trash.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal class TrashRetentionText(
    private val d: Data,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Text(
            "العمليات المحذوفة بتتمسح نهائيًا بعد " + d.repo.trashRetentionDays + " يوم.",
            fontSize = 12.sp
        )
    }
}
