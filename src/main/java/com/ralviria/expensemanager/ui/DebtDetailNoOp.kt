/*
 * A shared callback with no parameters that does nothing when invoked.
 */
package com.ralviria.expensemanager.ui

private object DebtDetailNoOp : () -> Unit {
    override fun invoke() = Unit
}
