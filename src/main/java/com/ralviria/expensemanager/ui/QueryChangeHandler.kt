/*
 * Callback that replaces the shared query state with each new text value it receives.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

internal class QueryChangeHandler(
    private val q: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        q.value = value
    }
}
