/*
 * Callback that navigates to the AddTx route, passing the given transaction's type and id.
 */
package com.ralviria.expensemanager.ui

import com.ralviria.expensemanager.data.Txn

class OpenTransaction(
    private val go: (Route) -> Unit,
    private val txn: Txn,
) : () -> Unit {
    override fun invoke() {
        go(Route.AddTx(txn.type, txn.id))
    }
}
