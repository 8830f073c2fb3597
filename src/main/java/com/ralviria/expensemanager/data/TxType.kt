package com.ralviria.expensemanager.data

/** Transaction types. */
object TxType {
    /**
     * Plain string constants, so changing a value makes any text already saved with the old value
     * stop matching.
     */
    const val INCOME = "INCOME"
    const val EXPENSE = "EXPENSE"
    const val TRANSFER = "TRANSFER"
    const val DEBT_LENT = "DEBT_LENT"           // I lent to someone
    const val DEBT_BORROWED = "DEBT_BORROWED"   // I borrowed
    const val DEBT_REPAY_IN = "DEBT_REPAY_IN"   // someone repaid me
    const val DEBT_REPAY_OUT = "DEBT_REPAY_OUT" // I repaid someone
    const val ADJUST = "ADJUST"
    // Savings goals: deposit into a goal, withdraw from a goal.
    const val SAVING_DEPOSIT = "SAVING_DEPOSIT"
    const val SAVING_WITHDRAW = "SAVING_WITHDRAW"
}
