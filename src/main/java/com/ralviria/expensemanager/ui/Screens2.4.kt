package com.ralviria.expensemanager.ui

import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.font.FontWeight
import com.ralviria.expensemanager.logic.Ledger
import com.ralviria.expensemanager.logic.Money

@Composable
fun DebtsScreen(d: Data, go: (Route) -> Unit) {
    var showAdd by remember { mutableStateOf(false) }
    val hide = d.repo.hideBalance

    Screen("الديون والسلف",
        actions = {
            Button(onClick = { showAdd = true }) { Text("+ دين") }
        }) {
        // Because closed is a plain flag, every debt falls in exactly one of these lists, so the
        // combined list below shows each debt once.
        val open = d.debts.filter { !it.closed }
        val closed = d.debts.filter { it.closed }
        // Totals only count open debts
        val (owedToMe, owedByMe) = run {
            // When the balance is hidden the sums are never computed, and both totals show the
            // same mask.
            val a = if (hide) "••••" else Money.format(
                open.filter { it.lent }.sumOf { Ledger.debtRemaining(it, d.txns) }, d.repo.currency)
            val b = if (hide) "••••" else Money.format(
                open.filter { !it.lent }.sumOf { Ledger.debtRemaining(it, d.txns) }, d.repo.currency)
            a to b
        }
        Text("لي عند الناس: $owedToMe", color = Income)
        Text("عليّ للناس: $owedByMe", color = Expense)
        // Open debts are listed first, closed ones after
        (open + closed).forEach { debt ->
            Card2(onClick = { go(Route.DebtDetail(debt.id)) }) {
                Text("${debt.person}${if (debt.closed) " (مغلق)" else ""}", fontWeight = FontWeight.Bold)
                Text(fmtDate(debt.date))
                Text(if (debt.lent) "لك عنده" else "عليك له",
                    color = if (debt.lent) Income else Expense)
                val rem = Ledger.debtRemaining(debt, d.txns)
                Text("المتبقي: ${if (hide) "••••" else Money.format(rem, d.repo.currency)}")
            }
        }
        // With no debts the totals above still appear, as formatted zero sums or the mask.
        if (d.debts.isEmpty()) Text("مفيش ديون مسجلة.")
    }
    // The dismiss callback clears showAdd, closing the dialog.
    if (showAdd) DebtDialog(d) { showAdd = false }
}
