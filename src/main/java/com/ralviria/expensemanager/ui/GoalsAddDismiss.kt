/*
 * Callback that sets the shared add flag to false when invoked.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

internal class GoalsAddDismiss(
    private val add: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        add.value = false
    }
}
