/*
 * Inserts a new bill built from the add form's state, then closes the form.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState
import com.ralviria.expensemanager.data.Bill
import com.ralviria.expensemanager.logic.Ledger

internal suspend fun addBill(
    d: Data,
    m: Long,
    now: Long,
    n: Int,
    name: MutableState<String>,
    rep: MutableState<String>,
    add: MutableState<Boolean>,
    kind: String = "OTHER",
) {
    // The due date is now plus n days, so n = 3 gives now + 3 * Ledger.DAY. The category is the
    // first one whose name starts with the fixed prefix, or null if none matches.
    d.repo.db.bills().insert(
        Bill(
            name = name.value.trim(), kind = kind, expectedMinor = m, currency = d.repo.currency,
            nextDue = now + n * Ledger.DAY, repeat = rep.value,
            categoryId = d.cats.firstOrNull { it.name.startsWith("الكهرباء") }?.id,
        ),
    )
    // Runs only after the insert returns, so a throwing insert leaves the form open.
    add.value = false
}
