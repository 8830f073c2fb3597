/*
 * Callback that opens the pay dialog for this row's bill by storing the bill in the shared pay
 * state.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState
import com.ralviria.expensemanager.data.Bill

internal class BillsScreenSelectBill(
    private val bill: Bill,
    private val pay: MutableState<Bill?>,
) : () -> Unit {
    override fun invoke(): Unit =
        run { pay.value = bill }
}
