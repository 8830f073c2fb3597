/*
 * Change callback that copies each new text into the target state that AdjustmentConfirm parses.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

class TargetChange(private val target: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        target.value = value
    }
}
