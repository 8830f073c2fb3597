/*
 * Callback that writes each edited title text into the shared title state.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

internal class RecurringScreenTitleChange(private val titleState: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(it: String) {
        titleState.value = it
    }
}
