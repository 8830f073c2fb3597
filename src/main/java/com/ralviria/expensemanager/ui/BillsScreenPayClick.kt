/*
 * Handles the pay button: it validates the typed amount and the selected account, then runs the
 * payment in a coroutine.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState
import com.ralviria.expensemanager.data.Bill
import com.ralviria.expensemanager.logic.Money
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class BillsScreenPayClick(
    private val scope: CoroutineScope,
    private val amt: MutableState<String>,
    private val accId: MutableState<Long?>,
    private val err: MutableState<String>,
    private val d: Data,
    private val bill: Bill,
    private val pay: MutableState<Bill?>,
) : () -> Unit {
    override fun invoke() {
        val m = Money.parse(amt.value)
        // Both an unparseable amount and a missing account produce the same error text, and the
        // payment is skipped.
        if (m == null || accId.value == null)
            err.value = "اكتب مبلغ صحيح"
        else scope.launch { payBill(d, bill, m, accId, pay, err) }
    }
}
