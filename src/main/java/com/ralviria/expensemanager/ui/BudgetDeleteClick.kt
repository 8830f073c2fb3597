/*
 * Click handler that launches deleteBudget for the captured budget on the caller's scope and
 * returns immediately.
 */
package com.ralviria.expensemanager.ui

import com.ralviria.expensemanager.data.Budget
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class BudgetDeleteClick(val scope: CoroutineScope, val data: Data, val budget: Budget) : () -> Unit {
    override fun invoke() { scope.launch { deleteBudget(data, budget) } }
}
