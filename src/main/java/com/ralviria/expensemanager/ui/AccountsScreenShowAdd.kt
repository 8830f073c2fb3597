/*
 * Sets the shared show-add flag to true; repeated calls simply leave it true.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

private class AccountsScreenShowAdd(
    private val showAddState: MutableState<Boolean>
) :
    () -> Unit {
    override fun invoke() {
        showAddState.value = true
    }
}
