package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

// onValueChange for the limit field
private class BudgetLimitChange(val lim: MutableState<String>) : (String) -> Unit {
    /**
     * Keeps raw text; it is parsed as money only when adding.
     */
    override fun invoke(v: String) { lim.value = v }
}
