/*
 * Deletes the receipt item at the index fixed at construction, leaving the amount text untouched.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState
import com.ralviria.expensemanager.data.ReceiptItem

internal class RemoveItemAt(private val itemsState: MutableState<List<ReceiptItem>>, private val index: Int) : () -> Unit {
    override fun invoke() {
        // An out-of-range index leaves the list unchanged.
        itemsState.value = itemsState.value.filterIndexed {
            i,
            _ -> (i != index)
        }
    }
}
