/*
 * A callable that navigates to Route.AddTx with the transaction's type and id.
 */
package com.ralviria.expensemanager.ui

import com.ralviria.expensemanager.data.Txn

internal class OpenTxAction(
    private val go: (Route) -> Unit,
    private val tx: Txn
) : () -> Unit {
    override fun invoke() {
        go(Route.AddTx(tx.type, tx.id))
    }
}
