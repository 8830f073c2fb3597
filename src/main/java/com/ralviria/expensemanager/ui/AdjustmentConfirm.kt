/*
 * Confirms a balance adjustment by parsing the typed target and recording its difference from the
 * current balance as an ADJUST transaction, then leaving adjustment mode.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

import com.ralviria.expensemanager.data.Account
import com.ralviria.expensemanager.data.Txn
import com.ralviria.expensemanager.logic.Money

import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AdjustmentConfirm(
    private val scope: CoroutineScope,
    private val target: MutableState<String>,
    private val bal: Long,
    private val data: Data,
    private val account: Account,
    private val id: Long,
    private val adjusting: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // If the text does not parse, nothing happens and adjusting stays true.
        val amt = Money.parse(target.value)
        if (amt != null) {
            scope.launch {
                // Example: a balance of 5000 and a target of 3000 give a diff of -2000. A zero
                // diff writes no transaction.
                val diff = amt - bal
                if (diff != 0L) {
                    data.repo.addTxn(Txn(
                        uuid = UUID.randomUUID().toString(), type = "ADJUST", amountMinor = diff,
                        currency = account.currency, title = "تسوية رصيد", accountId = id))
                }
                // This runs after the insert, so adjustment mode ends only once the write has
                // returned.
                adjusting.value = false
            }
        }
    }
}
