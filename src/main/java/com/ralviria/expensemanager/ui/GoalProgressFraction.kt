/*
 * Converts a whole percentage to a clamped 0..1 fraction, so 45 gives 0.45 and 150 gives 1.
 */
package com.ralviria.expensemanager.ui

// LinearProgressIndicator progress
internal class GoalProgressFraction(val pct: Int) : () -> Float {
    override fun invoke(): Float = (pct / 100f).coerceIn(0f, 1f)
}
