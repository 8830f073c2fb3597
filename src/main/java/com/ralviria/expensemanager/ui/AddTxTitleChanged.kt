/*
 * Stores each edited title exactly as typed into the shared title state, without trimming.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

/** يحدّث العنوان في AddTxScreen. */
internal class AddTxTitleChanged(
    private val titleState: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        titleState.value = it
    }
}
