/*
 * Callback that writes each edit of the days field into its shared state.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

internal class BillsScreenDaysChange(
    private val inDays: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String): Unit =
        run { inDays.value = it }
}
