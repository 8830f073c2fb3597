/*
 * Pays a bill through the repository and closes the pay dialog on success; any exception instead
 * sets the error text.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState
import com.ralviria.expensemanager.data.Bill

internal suspend fun payBill(
    d: Data,
    bill: Bill,
    m: Long,
    accId: MutableState<Long?>,
    pay: MutableState<Bill?>,
    err: MutableState<String>,
) {
    try {
        // The caller checks that an account is selected before launching this.
        d.repo.payBill(bill.id, m, accId.value!!)
        pay.value = null
    } catch (e: Exception) {
        err.value = e.message ?: "خطأ"
    }
}
