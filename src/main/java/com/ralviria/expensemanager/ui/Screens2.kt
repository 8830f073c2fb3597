package com.ralviria.expensemanager.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier

import com.ralviria.expensemanager.logic.Batch6

@Composable
fun AccountsScreen(d: Data, go: (Route) -> Unit) {
    var showAdd by remember { mutableStateOf(false) }
    // Privacy mode: hide balance values when Hide Balance is on.
    val hb = d.repo.hideBalance
    Screen("الحسابات والمحافظ", floatingActionButton = {
            Button(
                onClick = { showAdd = true }
            ) { Text("إضافة حساب") }
        }) {
        val base = d.repo.currency
        // Header total covers only non-archived accounts, valued in the display currency.
        val live = d.accounts.filter { !it.archived }
        val total = Batch6.accountsBaseTotal(live, d.balances, base, d.repo::rateOf)
        Card2 {
            // The total is computed even when balances are hidden; only the rendering switches to
            // the hidden amount.
            AccountsTotalContent(total, base, hb)(this)
        }
        // Lists every account, archived ones included, so the rows can show more than the header
        // total counts.
        d.accounts.forEach { a ->
            Card2(onClick = AccountDetailClick(a, go)) { AccountRow(d, a, hb) }
        }
        // Like the floating button, this opens the in-place dialog.
        OutlinedButton(onClick = {
            showAdd = true }, modifier = Modifier.fillMaxWidth()) { Text("إضافة حساب جديد") }
    }
    // The dismiss callback must clear the flag, or the dialog stays shown.
    if (showAdd) AccountDialog(d) { showAdd = false }
}
