/*
 * Saves a new recurring rule from the form state. It parses the amount, inserts a row in a
 * coroutine on the given scope, and then clears the add flag.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState
import com.ralviria.expensemanager.logic.Ledger
import com.ralviria.expensemanager.logic.Money
import com.ralviria.expensemanager.data.Recurring
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class RecurringSaveAction(
    private val scope: CoroutineScope,
    private val amt: MutableState<String>,
    private val accId: MutableState<Long?>,
    private val d: Data,
    private val type: MutableState<String>,
    private val title: MutableState<String>,
    private val cat: MutableState<Long?>,
    private val period: MutableState<String>,
    private val add: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Nothing happens unless the amount parses to a positive value and an account is chosen,
        // so invalid input leaves the form open silently.
        val v = Money.parse(amt.value); if (v != null && v>0 && accId.value!=null) {
            scope.launch {
                // The first run is set to the start of tomorrow, which is dayStart of now plus one
                // DAY.
                d.repo.db.recurring().insert(
                    Recurring(type = type.value, amountMinor = v, title = title.value.trim(), categoryId = cat.value, accountId = accId.value!!, period = period.value, nextRun = Ledger.dayStart(System.currentTimeMillis())+Ledger.DAY)
                )
                // This runs only after the insert returns, so a throwing insert leaves the form
                // open.
                add.value = false
            }
        }
    }
}
