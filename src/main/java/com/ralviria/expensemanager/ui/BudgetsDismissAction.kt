/*
 * Dismiss handler that sets the shared add flag to false and leaves the entered field states
 * untouched.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

private class BudgetsDismissAction(val add: MutableState<Boolean>) : () -> Unit {
    override fun invoke() { add.value = false }
}
