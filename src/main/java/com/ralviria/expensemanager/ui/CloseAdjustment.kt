/*
 * Callback that sets the shared adjusting flag to false, ending adjustment mode.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

class CloseAdjustment(private val adjusting: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        adjusting.value = false
    }
}
