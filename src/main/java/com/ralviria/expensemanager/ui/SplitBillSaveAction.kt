/*
 * Saves the user's own share of a split bill as one EXPENSE transaction. With an account present,
 * it launches a coroutine that adds a Txn for parts[0] with a fresh UUID, source "split", and the
 * title or a default note. It then reports the saved amount through msg. Without an account it
 * only sets msg.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState
import com.ralviria.expensemanager.data.Account
import com.ralviria.expensemanager.data.Txn
import com.ralviria.expensemanager.logic.Money
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SplitBillSaveAction(
    private val acc: Account?,
    private val scope: CoroutineScope,
    private val d: Data,
    private val parts: List<Long>,
    private val cur: String,
    private val title: MutableState<String>,
    private val msg: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        if (acc != null) {
            scope.launch {
                // parts must be non-empty, because parts[0] is read here as the user's share.
                d.repo.addTxn(
                    Txn(
                        uuid = UUID.randomUUID().toString(),
                        type = "EXPENSE",
                        amountMinor = parts[0],
                        accountId = acc.id,
                        note = title.value
                            .ifBlank { "نصيبي من فاتورة" },
                        source = "split"
                    )
                )
                // This runs inside the coroutine after addTxn, so the confirmation follows the
                // insert call.
                msg.value = "اتسجّل نصيبك ${Money.format(parts[0], cur)} ✅"
            }
        } else {
            msg.value = "مفيش حساب"
        }
    }
}
