/*
 * Turns the add-budget click into a save: it parses the limit text with Money.parse and launches
 * saveNewBudget in the given coroutine scope only when that parse yields an amount above zero.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState
import com.ralviria.expensemanager.logic.Money
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// onClick (add budget) — guard limit>0 then save
private class BudgetsAddAction(
    private val scope: CoroutineScope,
    val lim: MutableState<String>,
    val d: Data,
    val name: MutableState<String>,
    val cat: MutableState<Long?>,
    val per: MutableState<String>,
    val add: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // A null parse result or a limit of zero or less launches nothing, so the entered fields
        // stay as typed.
        Money.parse(lim.value)?.let { l -> if (l > 0) scope.launch { saveNewBudget(d, l, name, cat, per, add) } }
    }
}
