/*
 * Handles the easy-mode switch by updating the Compose state and then writing the same value to
 * the repository.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

internal class SettingsEasyModeListener(
    private val d: Data,
    private val easyState: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        // Updating the state first makes the switch recompose with the new value.
        easyState.value = value
        d.repo.easyMode = value
    }
}
