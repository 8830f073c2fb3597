/*
 * Inserts a new savings goal built from the dialog states and the repository currency, then clears
 * the add flag.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState
import com.ralviria.expensemanager.data.SavingsGoal

// onClick — save goal
internal suspend fun saveGoal(
    d: Data,
    m: Long,
    name: MutableState<String>,
    kind: MutableState<String>,
    add: MutableState<Boolean>
) {
    // The name is trimmed before storing, and m goes in as the target unchanged.
    d.repo.db.goals().insert(SavingsGoal(
        name = name.value.trim(),
        targetMinor = m,
        currency = d.repo.currency,
        kind = kind.value
    ))
    // Runs only after insert returns, so if insert throws, the flag stays set.
    add.value = false
}
