/*
 * Callback that writes each new amount text into the shared amount state.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

internal class RecurringScreenAmountChange(private val amtState: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(it: String) {
        amtState.value = it
    }
}
