/*
 * Copies each edited text value into the shared voice text state.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

private class VoiceTextChangeAction(private val text: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) = run { text.value = it }
}
