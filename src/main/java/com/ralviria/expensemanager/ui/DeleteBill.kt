/*
 * Deletes the bill by id, then clears pay only if the deletion did not throw.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState
import com.ralviria.expensemanager.data.Bill

suspend fun deleteBill(data: Data, b: Bill, pay: MutableState<Bill?>) { data.repo.db.bills().delete(b.id); pay.value = null }
