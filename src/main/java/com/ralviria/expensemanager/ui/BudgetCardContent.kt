/*
 * Draws one budget's card inside a column: a heading with the category emoji and period label, a
 * progress bar, the limit and spent figures, the remaining or overspent amount, and a delete
 * button. The percentage, spent, remaining and days-left values arrive already computed, so this
 * code only formats them and picks colours.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralviria.expensemanager.data.Budget
import com.ralviria.expensemanager.logic.Money
import kotlinx.coroutines.CoroutineScope

@Composable
fun ColumnScope.BudgetCardContent(
    data: Data,
    budget: Budget,
    pct: Int,
    spent: Long,
    left: Long,
    daysLeft: Int,
    scope: CoroutineScope
) {
val category = data.cat(budget.categoryId)
// Period codes other than DAY, WEEK and MONTH fall back to a generic label.
val per = when (budget.period) { "DAY" -> "يومية"; "WEEK" -> "أسبوعية"; "MONTH" -> "شهرية"; else -> "مناسبة" }
Text("${category?.emoji ?: "📊"} ${budget.name} • $per", fontWeight = FontWeight.Bold)
// Keyed on pct, so the progress lambda is rebuilt only when the percentage changes.
val prog = remember(pct) { BudgetProgress(pct) }
// The bar switches to the Expense colour once pct reaches 100.
LinearProgressIndicator(prog, Modifier.fillMaxWidth().padding(vertical = 6.dp), color = if (pct >= 100) Expense else MaterialTheme.colorScheme.primary)
Text("المحدد ${Money.format(budget.limitMinor, data.repo.currency)} • المصروف ${Money.format(spent, data.repo.currency)} (${pct}%)", fontSize = 13.sp)
// For monthly budgets the remainder is split per day by integer division, for example 3000 left
// over 7 days shows 428. An overspend shows -left, so the amount appears positive.
Text(if (left >= 0) "المتبقي ${Money.format(left, data.repo.currency)}" + (if (budget.period == "MONTH") " • يعني ${Money.format(left / daysLeft, data.repo.currency)} في اليوم" else "") else "تجاوزت الميزانية بـ ${Money.format(-left, data.repo.currency)}", color = if (left >= 0) Income else Expense, fontSize = 13.sp)
TextButton(BudgetDeleteClick(scope, data, budget)) { Text("حذف") }
}
