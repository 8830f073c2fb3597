/*
 * Callback that stores the chosen type, or null, into the shared type state.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

internal class TypeSelectionHandler(
    private val type: MutableState<String?>
) : (String?) -> Unit {
    override fun invoke(s: String?) {
        type.value = s
    }
}
