/*
 * Callback that writes each change of the repeat choice into its shared state.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

internal class BillsScreenRepeatChange(
    private val rep: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String): Unit =
        run { rep.value = it }
}
