/*
 * Takes one edited answer and both stores it in memory and hands it to d.repo.reviewSet.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.snapshots.SnapshotStateList

internal class WeeklyReviewAnswerChange(
    private val ans: SnapshotStateList<String>,
    private val i: Int,
    private val d: Data,
    private val wk: Long
) : (String) -> Unit {
    override fun invoke(v: String) {
        // Writing the snapshot list first lets Compose redraw the field right away.
        ans[i] = v
        d.repo.reviewSet(wk, i, v)
    }
}
