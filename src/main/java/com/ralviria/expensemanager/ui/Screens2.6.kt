package com.ralviria.expensemanager.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.ralviria.expensemanager.logic.Ledger
import com.ralviria.expensemanager.logic.Money
import kotlinx.coroutines.launch

@Composable
fun DebtDetailScreen(d: Data, id: Long, back: () -> Unit) {
    // A debt that no longer exists just leaves the screen.
    val debt = d.debts.firstOrNull { it.id == id } ?: return back()
    val scope = rememberCoroutineScope()
    val remaining = Ledger.debtRemaining(debt, d.txns)
    val paid = Ledger.debtPaid(debt, d.txns)
    var payAmount by remember { mutableStateOf("") }
    var error by remember { mutableStateOf("") }
    val accs = d.accounts.filter { !it.archived && !it.paused }
    // Starts on the debt's own account. If that account is archived or paused, no chip is
    // highlighted, but payments still use it until another chip is picked.
    var accId by remember { mutableStateOf(debt.accountId) }
    // The payment history is every transaction linked to this debt, whatever account it used.
    val pays = d.txns.filter { it.debtId == id }
    Screen(debt.person, back) {
        Card2 {
            Text("${debt.person} — ${Money.plain(debt.principal)}", fontWeight = FontWeight.Medium)
            Text("المدفوع ${Money.plain(paid)}")
            Text("المتبقي ${Money.plain(remaining)}", color = Expense)
        }
        if (!debt.closed) {
            Text("تسجيل سداد", fontWeight = FontWeight.Bold)
            NumField("المبلغ (حتى ${Money.plain(remaining)})", payAmount, onChange = { payAmount = it })
            ChipRow(accs, accs.firstOrNull { it.id == accId }, { it.name }, { accId = it.id })
            if (error.isNotEmpty()) Text(error, color = Expense)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Button(onClick = {
                    scope.launch {
                        // Only a positive whole number is accepted. A blank field or "12.5" gives
                        // null and shows the error instead of paying.
                        val a = payAmount.toLongOrNull()
                        if (a == null || a <= 0) { error = "أدخل مبلغ صحيح" }
                        else { d.payDebt(id, a, accId); payAmount = ""; error = "" }
                    }
                }, modifier = Modifier.weight(1f)) { Text("سداد جزئي") }
                // Pays the remaining amount as read when the screen was last drawn. It is
                // recomputed from d.txns on every recomposition, so each tap uses the current
                // balance.
                OutlinedButton(onClick = { scope.launch { d.payDebt(id, remaining, accId); error = "" } }, modifier = Modifier.weight(1f)) { Text("سداد كامل") }
            }
        } else {
            Text("✅ الدين اتسدد بالكامل", color = Income)
        }
        Text("سجل الدفعات", fontWeight = FontWeight.Bold)
        pays.forEach { t -> TxRow(t, d, false, {}) }
    }
}
