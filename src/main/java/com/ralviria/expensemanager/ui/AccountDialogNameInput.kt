/*
 * Writes each incoming string straight into the shared name state, replacing the previous value.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

private class AccountDialogNameInput(
    private val nameState: MutableState<String>
) :
    (String) -> Unit {
    override fun invoke(it: String) {
        nameState.value = it
    }
}
