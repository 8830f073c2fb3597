/*
 * Renders the funds summary inside a Column: a heading, one line per fund with its saved and
 * target amounts, and a closing note that emergency and trip funds count as savings rather than
 * spending.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.ralviria.expensemanager.logic.Totals
import com.ralviria.expensemanager.logic.Money

internal class GoalsFundsContent(val funds: List<Totals.FundLine>, val d: Data) {
    @Composable fun ColumnScope.Content() {
        Text("الصناديق", fontWeight = FontWeight.Bold)
        for (f in funds) {
            // Any kind other than EMERGENCY gets the trips label, and both amounts use the
            // repository currency rather than a per-line currency.
            Text("${if (f.kind == "EMERGENCY") "🚨 طوارئ: " else "✈️ رحلات: "}${Money.format(f.savedMinor, d.repo.currency)} من ${Money.format(
                f.targetMinor,
                d.repo.currency
            )}", fontSize = 13.sp)
        }
        Text("الطوارئ والرحلات أهداف من نوعها، وبتتحسب ادخار مش مصروف.", fontSize = 11.sp)
    }
}
