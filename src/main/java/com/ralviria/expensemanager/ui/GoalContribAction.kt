/*
 * Contribute-button handler that puts this card's goal into the shared nullable contrib state,
 * replacing any earlier value.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState
import com.ralviria.expensemanager.data.SavingsGoal

// item(g) — contribute button onClick
private class GoalContribAction(val g: SavingsGoal, val contrib: MutableState<SavingsGoal?>) : () -> Unit {
    override fun invoke() { contrib.value = g }
}
