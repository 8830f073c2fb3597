/*
 * A click handler for a partial debt repayment. It reads the typed amount and the chosen account
 * from Compose state owned by the caller and reports problems through err. Parsing happens at
 * click time, and the repository call runs later in a coroutine on scope. Only a successful call
 * clears the amount and the error.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

import com.ralviria.expensemanager.logic.Money

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Repays the typed amount on debt id from the selected account.
 */
internal class DebtDetailPayPartial(
    private val scope: CoroutineScope,
    private val amt: MutableState<String>,
    private val err: MutableState<String>,
    private val data: Data,
    private val id: Long,
    private val accId: MutableState<Long>,
) : () -> Unit {
    override fun invoke() {
        // Text that does not parse sets an error and launches nothing.
        val amount = Money.parse(amt.value)
        if (amount == null) {
            err.value = "اكتب مبلغ صحيح"
        } else {
            scope.launch {
                try {
                    data.repo.repayDebt(id, amount, accId.value)
                    // Cleared only after repayDebt returns, so a failed repayment keeps the typed
                    // amount.
                    amt.value = ""
                    err.value = ""
                } catch (e: Exception) {
                    // An exception with no message falls back to a generic error text.
                    err.value = e.message ?: "خطأ"
                }
            }
        }
    }
}
