/*
 * Sets the confirmation flag to true so the delete dialog opens; nothing is deleted here.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

/** يفتح نافذة تأكيد الحذف. */
internal class AddTxShowDeleteConfirm(
    private val confirmDelState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        confirmDelState.value = true
    }
}
