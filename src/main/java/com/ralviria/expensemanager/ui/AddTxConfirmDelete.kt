/*
 * Delete callback for an existing transaction: a coroutine deletes it by id through the
 * repository, then closes the confirm dialog and navigates back.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState
import com.ralviria.expensemanager.data.Txn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** حـذف العملية بعد التأكيد، ثم يغلق نافذة التأكيد ويرجع. */
internal class AddTxConfirmDelete(
    private val scope: CoroutineScope,
    private val d: Data,
    private val existing: Txn,
    private val back: () -> Unit,
    private val confirmDelState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            d.repo.deleteTxn(existing.id)
            // These steps run only after deleteTxn returns; if it throws, the dialog stays open
            // and back is not called.
            confirmDelState.value = false
            back()
        }
    }
}
