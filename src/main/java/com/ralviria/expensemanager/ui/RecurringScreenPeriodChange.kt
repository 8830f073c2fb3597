/*
 * Callback that stores each chosen period string in the shared period state.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

internal class RecurringScreenPeriodChange(private val periodState: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(it: String) {
        periodState.value = it
    }
}
