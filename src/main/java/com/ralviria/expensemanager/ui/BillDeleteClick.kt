/*
 * Click handler that deletes one bill in a coroutine launched on the supplied scope, so the click
 * returns at once.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState
import com.ralviria.expensemanager.data.Bill
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class BillDeleteClick(val scope: CoroutineScope, val data: Data, val bill: Bill, val pay: MutableState<Bill?>) : () -> Unit {
    /**
     * deleteBill also clears pay once the row is gone.
     */
    override fun invoke() { scope.launch { deleteBill(data, bill, pay) } }
}
