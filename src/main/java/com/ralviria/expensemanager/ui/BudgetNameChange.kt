/*
 * Text-field handler that copies each typed budget name into shared state.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

private class BudgetNameChange(val name: MutableState<String>) : (String) -> Unit {
    override fun invoke(v: String) { name.value = v }
}
