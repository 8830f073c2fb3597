/*
 * Stores the raw opening-balance text unparsed; parsing happens only at submit time.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

private class AccountDialogOpenInput(
    private val openState: MutableState<String>
) :
    (String) -> Unit {
    override fun invoke(it: String) {
        openState.value = it
    }
}
