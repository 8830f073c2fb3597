/*
 * Cancel callback for the delete confirmation: it only clears the flag and deletes nothing.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

/** يغلق نافذة تأكيد الحذف. */
internal class AddTxDismissDelete(
    private val confirmDelState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        confirmDelState.value = false
    }
}
