/*
 * Turns pct into a bar fraction, for example 150 gives 1.0 and -5 gives 0.
 */
package com.ralviria.expensemanager.ui

class BudgetProgress(val pct: Int) : () -> Float {
    override fun invoke() = (pct / 100f).coerceIn(0f, 1f)
}
