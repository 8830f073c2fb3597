package com.ralviria.expensemanager.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// Account detail screen: balance card, action buttons, the account's transactions
// and the balance adjustment dialog.
@Composable
fun AccountDetailScreen(d: Data, id: Long, go: (Route) -> Unit, back: () -> Unit) {
    // An id with no account leaves the screen at once; the early return keeps the rest from using
    // a null account.
    val a = d.acc(id) ?: run { back(); return }
    val scope = rememberCoroutineScope()
    val adjustState = remember { mutableStateOf(false) }; val adjust by adjustState
    val adjValState = remember { mutableStateOf("") }; var adjVal by adjValState
    val adjMsgState = remember { mutableStateOf("") }; val adjMsg by adjMsgState
    // Transfers into this account are listed too, not only ones it sends from.
    val items = d.txns.filter { it.accountId == id || it.toAccountId == id }
    // An account with no balance entry shows 0.
    val bal = d.balances[id] ?: 0L
    Screen(a.name, back) {
        Card2 { with(AccountDetailBalance(bal, a, d)) { Content() } }
        // الإجراءات
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            OutlinedButton(onClick = OpenAdjustment(adjustState), modifier = Modifier.weight(1f)) {
                Text("ضبط رصيد")
            }
            // Archiving the last account is refused with a message shown below.
            OutlinedButton(onClick = ArchiveClick(scope, a, d, adjMsgState), modifier = Modifier.weight(1f)) {
                with(ArchiveButtonLabel(a)) { Label() }
            }
            OutlinedButton(onClick = TogglePausedClick(scope, d, a), modifier = Modifier.weight(1f)) {
                with(PausedButtonLabel(a)) { Label() }
            }
        }
        if (adjMsg.isNotEmpty()) Text(adjMsg, color = Expense)
        Text("العمليات", fontWeight = FontWeight.Bold)
        items.forEach { TxRow(it, d, d.repo.hideBalance) { go(Route.AddTx(it.type, it.id)) } }
        if (items.isEmpty()) Text("مفيش عمليات على الحساب ده.")
    }
    // Confirm records only the difference actual - bal, e.g. balance 500 and typed 350 gives -150.
    // Non-numeric input leaves the dialog open and records nothing.
    if (adjust) AlertDialog(
        onDismissRequest = CloseAdjustment(adjustState),
        confirmButton = { TextButton(onClick = AdjustmentConfirm(scope, adjValState, bal, d, a, id, adjustState)) { Text("تطبيق") } },
        dismissButton = { TextButton(onClick = CloseAdjustment(adjustState)) { Text("إلغاء") } },
        title = { Text("ضبط الرصيد") },
        text = { Column { Text("اكتب الرصيد الفعلي، والفرق هيتسجل كتسوية (مش دخل ولا مصروف).")
            NumField("الرصيد الفعلي", adjVal, onChange = { adjVal = it }) } },
    )
}
