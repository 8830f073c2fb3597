/*
 * Writes each incoming string straight into the shared type state, replacing the previous value.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

private class AccountDialogTypeInput(
    private val typeState: MutableState<String>
) :
    (String) -> Unit {
    override fun invoke(it: String) {
        typeState.value = it
    }
}
