/*
 * Writes the raw target amount text into shared state; GoalsSaveClick parses it on save.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

internal class GoalsTargetSelect(
    private val target: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(v: String) {
        target.value = v
    }
}
