/*
 * Handler that stores the chosen budget period string in shared state.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

private class BudgetPeriodChange(val per: MutableState<String>) : (String) -> Unit {
    override fun invoke(p: String) { per.value = p }
}
