/*
 * Click handler that writes the chosen category id, or null, into shared state.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

// category selection onValueChange
private class BudgetCategoryChange(val cat: MutableState<Long?>) : (Long?) -> Unit {
    override fun invoke(id: Long?) { cat.value = id }
}
