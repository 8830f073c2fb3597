/*
 * Writes each edit of the item name field into its shared state.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

internal class ItNameSetter(private val itNameState: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) = run { itNameState.value = it }
}
