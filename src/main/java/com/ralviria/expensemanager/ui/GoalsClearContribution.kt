/*
 * Clears the goal pending a contribution by nulling shared state, the same reset a successful
 * contribution performs.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState
import com.ralviria.expensemanager.data.SavingsGoal

internal class GoalsClearContribution(
    private val contribution: MutableState<SavingsGoal?>,
) : () -> Unit {
    override fun invoke() {
        contribution.value = null
    }
}
