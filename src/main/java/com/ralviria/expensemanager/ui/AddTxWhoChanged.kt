/*
 * Stores the edited "who" text exactly as typed into the shared state, with no trimming or
 * validation.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

/** يحدّث حقل "مين" في AddTxScreen. */
internal class AddTxWhoChanged(
    private val whoState: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        whoState.value = it
    }
}
