/*
 * Callback that writes each edit of the name field into the shared name state.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

internal class NameChanged(private val name: MutableState<String>) : (String) -> Unit {
 override fun invoke(it: String): Unit = run { name.value = it }
}
