/*
 * Repays a debt's remaining amount from the selected account inside a launched coroutine, and
 * reports the outcome through shared error state.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DebtDetailPayRemainder(
    private val scope: CoroutineScope,
    private val data: Data,
    private val id: Long,
    private val rem: Long,
    private val accId: MutableState<Long>,
    private val err: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            try {
                // The account id is read when the coroutine runs, not when the callback was built.
                data.repo.repayDebt(id, rem, accId.value)
                err.value = ""
            } catch (e: Exception) {
                err.value = e.message ?: "خطأ"
            }
        }
    }
}
