package com.ralviria.expensemanager.ui

import com.ralviria.expensemanager.logic.Ledger

// saved amount per goal id, used for the funds summary
private class GoalFundsLookup(val d: Data) : (Long) -> Long? {
    /**
     * Recomputed from all transactions on every call. A null from Ledger.goalSaved is passed
     * through.
     */
    override fun invoke(id: Long): Long? = Ledger.goalSaved(id, d.txns)
}
