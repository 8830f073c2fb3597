/*
 * Callback that records a new type and clears the selected category together.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

internal class RecurringScreenTypeChange(
    private val typeState: MutableState<String>,
    private val catState: MutableState<Long?>,
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        typeState.value = it
        // Reset on every call, even when the same type is chosen again.
        catState.value = null
    }
}
