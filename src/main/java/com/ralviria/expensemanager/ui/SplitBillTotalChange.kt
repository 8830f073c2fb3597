/*
 * Stores the total field's text unchanged, with no digit filtering applied.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

class SplitBillTotalChange(
    private val total: MutableState<String>
) : (String) -> Unit {
    override fun invoke(v: String) {
        total.value = v
    }
}
