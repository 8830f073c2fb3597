/*
 * Callback that stores each edited amount exactly as typed, without parsing or trimming.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

/** يحدّث نص المبلغ في AddTxScreen. */
internal class AddTxAmountChanged(
    private val amountState: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        amountState.value = it
    }
}
