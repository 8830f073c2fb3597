/*
 * Renders an account's balance block inside a column: a heading, the balance in large bold type,
 * and a small line with the formatted opening amount and the account type label.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

import com.ralviria.expensemanager.data.Account
import com.ralviria.expensemanager.logic.Money

class AccountDetailBalance(private val bal: Long, private val account: Account, private val data: Data) {
    @Composable
    fun ColumnScope.Content() {
        Text("الرصيد الحالي (محسوب)")
        // The caller supplies the balance; the repository's hideBalance flag is passed on so
        // AmountText can mask it.
        AmountText(bal, account.currency, data.repo.hideBalance, sizeSp = 28, bold = true)
        Text("افتتاحي: ${Money.format(account.openingMinor, account.currency)} • ${accTypeLabel(account.type)}", fontSize = 12.sp)
    }
}
