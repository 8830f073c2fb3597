/*
 * Callback that sets the shared adjusting flag to true, entering adjustment mode.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

class OpenAdjustment(private val adjusting: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        adjusting.value = true
    }
}
