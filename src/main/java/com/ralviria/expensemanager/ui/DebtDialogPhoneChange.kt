/*
 * Text-change callback that copies each new value into the shared phone-number state.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

private class DebtDialogPhoneChange(
    private val phone: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        phone.value = value
    }
}
