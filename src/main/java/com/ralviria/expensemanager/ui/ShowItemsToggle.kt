/*
 * Flips the shared flag that says whether the receipt items section is shown.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

private class ShowItemsToggle(private val showItemsState: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showItemsState.value = !showItemsState.value
    }
}
