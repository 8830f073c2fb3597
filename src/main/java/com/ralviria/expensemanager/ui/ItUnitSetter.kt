/*
 * Stores unit price text as typed and unparsed, and AddItemAction validates it later.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

internal class ItUnitSetter(private val itUnitState: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) = run { itUnitState.value = it }
}
