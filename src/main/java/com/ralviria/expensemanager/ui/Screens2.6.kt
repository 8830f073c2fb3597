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

@Composable
fun DebtDetailScreen(d: Data, id: Long, back: () -> Unit) {
    // A debt that no longer exists just leaves the screen.
    val debt = d.debts.firstOrNull { it.id == id } ?: return back()
    val scope = rememberCoroutineScope()
    val remaining = Ledger.debtRemaining(debt, d.txns)
    val paid = Ledger.debtPaid(debt, d.txns)
    val payAmountState = remember { mutableStateOf("") }; var payAmount by payAmountState
    val errorState = remember { mutableStateOf("") }; val error by errorState
    val accs = d.accounts.filter { !it.archived && !it.paused }
    // Starts on the debt's own account. If that account is archived or paused, no chip is
    // highlighted, but payments still use it until another chip is picked.
    val accIdState = remember { mutableStateOf(debt.accountId) }; var accId by accIdState
    // The payment history is every transaction linked to this debt, whatever account it used.
    val pays = d.txns.filter { it.debtId == id }
    Screen(debt.person, back) {
        Card2 {
            Text("${debt.person} — ${Money.plain(debt.principalMinor)}", fontWeight = FontWeight.Medium)
            Text("المدفوع ${Money.plain(paid)}")
            Text("المتبقي ${Money.plain(remaining)}", color = Expense)
        }
        if (!debt.closed) {
            Text("تسجيل سداد", fontWeight = FontWeight.Bold)
            NumField("المبلغ (حتى ${Money.plain(remaining)})", payAmount, onChange = { payAmount = it })
            ChipRow(accs, accs.firstOrNull { it.id == accId }, { it.name }, { accId = it.id })
            if (error.isNotEmpty()) Text(error, color = Expense)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // A blank field or bad text shows the error instead of paying; zero and more than
                // the remainder show Repo's refusal.
                Button(onClick = DebtDetailPayFull(scope, payAmountState, errorState, d, id, accIdState), modifier = Modifier.weight(1f)) { Text("سداد جزئي") }
                // Pays the remaining amount as read when the screen was last drawn. It is
                // recomputed from d.txns on every recomposition, so each tap uses the current
                // balance.
                OutlinedButton(onClick = DebtDetailPayRemainder(scope, d, id, remaining, accIdState, errorState), modifier = Modifier.weight(1f)) { Text("سداد كامل") }
            }
        } else {
            Text("✅ الدين اتسدد بالكامل", color = Income)
        }
        Text("سجل الدفعات", fontWeight = FontWeight.Bold)
        pays.forEach { t -> TxRow(t, d, false, {}) }
    }
}
