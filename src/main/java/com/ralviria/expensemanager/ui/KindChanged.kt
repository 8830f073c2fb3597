/*
 * Callback that writes the chosen kind string into the shared kind state.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

internal class KindChanged(private val kind: MutableState<String>) : (String) -> Unit {
 override fun invoke(it: String): Unit = run { kind.value = it }
}
