/*
 * Callback that writes each edit of the amount field into its shared state.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

internal class BillsScreenAmountChange(
    private val amt: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String): Unit =
        run { amt.value = it }
}
