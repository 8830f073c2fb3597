/*
 * Handles the contribute action for one goal by parsing the amount text with Money.parse, checking
 * that an account is chosen, and then calling the repository inside a coroutine. On success it
 * clears the contribution state, and any failure message goes to the shared error state.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState
import com.ralviria.expensemanager.data.SavingsGoal
import com.ralviria.expensemanager.logic.Money
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class GoalsContributeClick(
    private val scope: CoroutineScope,
    private val amount: MutableState<String>,
    private val accountId: MutableState<Long?>,
    private val errorState: MutableState<String>,
    private val data: Data,
    private val goal: SavingsGoal,
    private val contribution: MutableState<SavingsGoal?>,
) : () -> Unit {
    override fun invoke() {
        val minor = Money.parse(amount.value)
        val aid = accountId.value
        // An unparsable amount and a missing account both give the same error text, and nothing is
        // sent.
        if (minor == null || aid == null) {
            errorState.value = "اكتب مبلغ صحيح"
        } else {
            scope.launch {
                try {
                    data.repo.contribute(goal.id, minor, aid)
                    contribution.value = null
                } catch (e: Exception) {
                    // Falls back to a generic message when the exception has none.
                    errorState.value = e.message ?: "خطأ"
                }
            }
        }
    }
}
