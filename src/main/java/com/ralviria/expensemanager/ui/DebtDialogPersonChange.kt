/*
 * Text-change callback that copies each new value into the shared person-name state.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

private class DebtDialogPersonChange(
    private val person: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        person.value = value
    }
}
