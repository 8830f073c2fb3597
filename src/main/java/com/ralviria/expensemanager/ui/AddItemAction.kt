/*
 * Validates the item entry fields and, when they pass, appends a new receipt item and refreshes
 * the amount text. The checks run in the order name, unit price, then quantity. Only the first
 * failure is written to the error state, and no other state changes. On success the list, amount
 * and inputs are updated, the quantity resets to "1" and the error clears.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState
import com.ralviria.expensemanager.data.ReceiptItem
import com.ralviria.expensemanager.logic.Totals
import com.ralviria.expensemanager.logic.Money

internal class AddItemAction(
    private val itUnitState: MutableState<String>,
    private val itQtyState: MutableState<String>,
    private val itNameState: MutableState<String>,
    private val errState: MutableState<String>,
    private val itemsState: MutableState<List<ReceiptItem>>,
    private val amountState: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        val unit = Money.parse(itUnitState.value)
        // Accept Arabic-Indic digits and the Arabic decimal separator in the quantity
        val qty = Money.toWesternDigits(itQtyState.value)
            .replace('٫', '.')
            .toDoubleOrNull()
        if (itNameState.value.isBlank()) {
            errState.value = "اكتب اسم البند"
        } else if (unit == null || unit <= 0) {
            errState.value = "اكتب سعر وحدة صحيح"
        } else if (qty == null || qty <= 0) {
            errState.value = "اكتب كمية صحيحة"
        } else {
            val newItem = ReceiptItem(
                0L,
                0L,
                itNameState.value.trim(),
                qty,
                unit,
                Totals.itemTotal(qty, unit),
                0
            )
            // The amount is rebuilt from the sum of the whole new list, not by adding to the
            // previous amount text.
            val list = itemsState.value + newItem
            itemsState.value = list
            amountState.value = Money.plain(
                Totals.itemsSum(list).totalMinor
            )
            itNameState.value = ""
            itUnitState.value = ""
            itQtyState.value = "1"
            errState.value = ""
        }
    }
}
