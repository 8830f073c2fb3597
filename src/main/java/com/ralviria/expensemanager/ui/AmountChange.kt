/*
 * Stores each edited amount text in the shared state, without parsing or checking it.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

class AmountChange(val amt: MutableState<String>) : (String) -> Unit { override fun invoke(value: String) { amt.value = value } }
