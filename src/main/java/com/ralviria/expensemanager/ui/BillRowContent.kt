/*
 * Renders one bill's row inside a column: bold name, expected amount with next due date, then a
 * status line whose text and color come from the active flag and the day count.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.ralviria.expensemanager.data.Bill
import com.ralviria.expensemanager.logic.Money

@Composable
internal fun ColumnScope.BillRowContent(b: Bill, days: Int) {
    Text(b.name, fontWeight = FontWeight.Bold)
    Text("المتوقع ${Money.format(b.expectedMinor, b.currency)} • ${fmtDate(b.nextDue)}", fontSize = 13.sp)
    // An inactive bill shows the stopped label whatever its day count; for example, an active bill
    // with days = -3 shows the overdue label with 3.
    val s = when {
        !b.active -> "متوقفة"
        days < 0 -> "متأخرة ${-days} يوم"
        days == 0 -> "تستحق النهارده"
        else -> "باقي $days يوم"
    }
    // Color ignores the active flag, so an inactive bill is still colored by its day count.
    val c = if (days < 0) Expense else dueDaysColor(days)
    Text(s, color = c, fontSize = 13.sp)
}
