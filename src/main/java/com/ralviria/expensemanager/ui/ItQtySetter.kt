/*
 * Stores quantity text as typed, while parsing and checks happen later in AddItemAction.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

internal class ItQtySetter(private val itQtyState: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) = run { itQtyState.value = it }
}
