/*
 * Shows one bold line with the approximate monthly total of the given subscriptions.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.ralviria.expensemanager.data.Bill
import com.ralviria.expensemanager.logic.Money
import com.ralviria.expensemanager.logic.Planner

internal class SubscriptionsTotalContent(private val subs: List<Bill>, private val cur: String) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Each bill's monthly cost is summed as-is and formatted in cur, e.g. 300 and 450 give
        // 750.
        Text("الإجمالي الشهري التقريبي: ${Money.format(subs.sumOf { Planner.monthlyCost(it) }, cur)}", fontWeight = FontWeight.Bold)
    }

}
