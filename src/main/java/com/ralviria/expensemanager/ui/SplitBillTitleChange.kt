package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

/** Title input callback for the split-bill screen. */
class SplitBillTitleChange(private val title: MutableState<String>) : (String) -> Unit {
    /**
     * Stored as typed; a blank title is replaced only on save.
     */
    override fun invoke(v: String) {
        title.value = v
    }
}
