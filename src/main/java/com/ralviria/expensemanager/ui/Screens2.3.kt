package com.ralviria.expensemanager.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.unit.sp

import com.ralviria.expensemanager.data.Nature

import kotlinx.coroutines.launch

// Account detail screen: balance card, action buttons, the account's transactions
// and the balance adjustment dialog.
@Composable
fun AccountDetailScreen(d: Data, id: Long, go: (Route) -> Unit, back: () -> Unit) {
    // An id with no account leaves the screen at once; the early return keeps the rest from using
    // a null account.
    val a = d.acc(id) ?: run { back(); return }
    val scope = rememberCoroutineScope()
    var adjust by remember { mutableStateOf(false) }
    var adjVal by remember { mutableStateOf("") }
    var adjMsg by remember { mutableStateOf("") }
    // Transfers into this account are listed too, not only ones it sends from.
    val items = d.txns.filter { it.accountId == id || it.toAccountId == id }
    // An account with no balance entry shows 0.
    val bal = d.balances[id] ?: 0L
    Screen(a.name, back) {
        Card2 {
            AmountText(bal, a.currency, d.repo.hideBalance, MaterialTheme.colorScheme.primary, sizeSp = 28, bold = true)
            Text(a.nature.toString(), color = Muted, fontSize = 13.sp)
        }
        // الإجراءات
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            OutlinedButton(onClick = { adjust = true }, modifier = Modifier.weight(1f)) {
                Text("ضبط رصيد")
            }
            OutlinedButton(
                onClick = {
                    scope.launch {
                        // Credit accounts build a statement; every other nature reconciles.
                        if (a.nature == Nature.CREDIT) d.statement(a.id) else d.reconcile(a.id)
                    }
                },
                modifier = Modifier.weight(1f),
            ) { Text(if (a.nature == Nature.CREDIT) "إنشاء كشف " else "مطابقة بساطة") }
            OutlinedButton(
                onClick = {
                    scope.launch {
                        d.toggleAutoSms(a.id)
                        // a was read at composition, so autoSync still holds the value from before
                        // the toggle; !a.autoSync being true means sync was just turned on.
                        adjMsg = if (!a.autoSync) "تم تفعيل المزامنة التلقائية لهذا الحساب"
                        else "تم إيقاف المزامنة التلقائية"
                    }
                },
                modifier = Modifier.weight(1f),
            ) { Text(if (a.autoSync) "مزامنة: مفعّلة" else "تفعيل المزامنة") }
        }
        if (adjMsg.isNotEmpty()) Text(adjMsg, color = Expense)
        Text("العمليات", fontWeight = FontWeight.Bold)
        items.forEach { TxRow(it, d, d.repo.hideBalance) { go(Route.AddTx(it.type, it.id)) } }
        if (items.isEmpty()) Text("مفيش عمليات على الحساب ده.")
    }
    // Confirm records only the difference actual - bal, e.g. balance 500 and typed 350 gives -150.
    // Non-numeric input leaves the dialog open and records nothing.
    if (adjust) AlertDialog(
        onDismissRequest = { adjust = false },
        confirmButton = {
            TextButton(onClick = {
                val actual = adjVal.toLongOrNull() ?: return@TextButton
                scope.launch { d.adjustBalance(id, actual - bal, a.name); adjust = false }
            }) { Text("تطبيق") }
        },
        dismissButton = { TextButton(onClick = { adjust = false }) { Text("إلغاء") } },
        title = { Text("ضبط الرصيد") },
        text = { Column { Text("اكتب الرصيد الفعلي، والفرق هيتسجل كتسوية (مش دخل ولا مصروف).")
            NumField("الرصيد الفعلي", adjVal, onChange = { adjVal = it }) } },
    )
}
