/*
 * Handles the add form's save button by parsing the amount and day count, then launching the
 * insert in a coroutine.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState
import com.ralviria.expensemanager.logic.Money
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class BillsScreenSaveClick(
    private val scope: CoroutineScope,
    private val amt: MutableState<String>,
    private val inDays: MutableState<String>,
    private val name: MutableState<String>,
    private val d: Data,
    private val now: Long,
    private val rep: MutableState<String>,
    private val add: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        val m = Money.parse(amt.value)
        // Digits are converted to Western form so toIntOrNull can read them; non-numeric text
        // gives null.
        val n = Money.toWesternDigits(inDays.value).toIntOrNull()
        // This needs a positive amount, a non-blank name and a numeric day count; otherwise
        // nothing happens and the form stays open.
        if (m != null && m > 0 && name.value.isNotBlank() && n != null)
            scope.launch { addBill(d, m, now, n, name, rep, add) }
    }
}
