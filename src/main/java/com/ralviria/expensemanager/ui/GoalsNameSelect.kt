/*
 * Writes the typed goal name into shared state, which is read later when saving.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

internal class GoalsNameSelect(
    private val name: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(v: String) {
        name.value = v
    }
}
