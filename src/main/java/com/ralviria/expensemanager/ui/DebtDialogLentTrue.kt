/*
 * Callback that sets the shared lent flag to true when invoked.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

private class DebtDialogLentTrue(
    private val lent: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        lent.value = true
    }
}
