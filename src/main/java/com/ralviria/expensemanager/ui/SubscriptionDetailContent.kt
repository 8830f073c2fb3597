/*
 * Shows a bill's name, amount and due status, plus its upcoming installment dates and their
 * combined total.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.ralviria.expensemanager.data.Bill
import com.ralviria.expensemanager.logic.Money

internal class SubscriptionDetailContent(
    private val b: Bill,
    private val days: Int,
    private val dates: List<Long>,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        Text("${b.name} • ${Money.format(b.expectedMinor, b.currency)}", fontWeight = FontWeight.Bold)
        // A negative days value means the due date has passed, so the sign is flipped: days = -3
        // shows late by 3 days, while 0 or more shows the next due date.
        Text(
            if (days < 0) "متأخر ${-days} يوم" else "الخصم الجاي ${fmtDate(b.nextDue)} (بعد $days يوم)",
            fontSize = 13.sp
        )
        if (b.kind == "INSTALLMENT" && dates.size > 1) {
            // The total is expectedMinor times dates.size, e.g. 500 over 4 dates gives 2000; the
            // heading counts every date even though at most 12 are listed.
            Text(
                "جدول الأقساط الجاية (${dates.size}) بإجمالي ${
                    Money.format(
                        b.expectedMinor * dates.size,
                        b.currency
                    )
                }:", fontSize = 12.sp
            )
            for (d in dates.take(12)) Text("• ${fmtDate(d)}", fontSize = 12.sp)
        }

    }
}
