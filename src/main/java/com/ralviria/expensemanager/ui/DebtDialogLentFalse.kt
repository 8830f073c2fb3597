/*
 * Callback that sets the shared lent flag to false when invoked.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

private class DebtDialogLentFalse(
    private val lent: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        lent.value = false
    }
}
