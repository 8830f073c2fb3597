/*
 * Handles the withdraw click for a savings goal. The click checks the typed amount and the chosen
 * account, and only then calls repo.contribute in a coroutine on scope. All inputs and outputs are
 * Compose state owned by the caller: success closes the dialog by setting contribution to null,
 * and failure puts the exception message in errorState.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState
import com.ralviria.expensemanager.data.SavingsGoal
import com.ralviria.expensemanager.logic.Money
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class GoalsWithdrawClick(
    private val scope: CoroutineScope,
    private val amount: MutableState<String>,
    private val accountId: MutableState<Long?>,
    private val errorState: MutableState<String>,
    private val data: Data,
    private val goal: SavingsGoal,
    private val contribution: MutableState<SavingsGoal?>,
) : () -> Unit {
    /**
     * Same flow as the plain contribute click, but passes true as the fourth argument.
     */
    override fun invoke() {
        val minor = Money.parse(amount.value)
        val aid = accountId.value
        // A missing account gives the same error text as an amount that does not parse.
        if (minor == null || aid == null) {
            errorState.value = "اكتب مبلغ صحيح"
        } else {
            scope.launch {
                try {
                    data.repo.contribute(goal.id, minor, aid, true)
                    // The dialog is cleared only on success; a failure leaves it open with the
                    // error.
                    contribution.value = null
                } catch (e: Exception) {
                    errorState.value = e.message ?: "خطأ"
                }
            }
        }
    }
}
