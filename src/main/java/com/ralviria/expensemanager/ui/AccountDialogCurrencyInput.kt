/*
 * Writes each incoming string straight into the shared currency state, replacing the previous
 * value.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

private class AccountDialogCurrencyInput(
    private val curState: MutableState<String>
) :
    (String) -> Unit {
    override fun invoke(it: String) {
        curState.value = it
    }
}
