/*
 * Key function that identifies each transaction in a lazy list by its id.
 */
package com.ralviria.expensemanager.ui

import com.ralviria.expensemanager.data.Txn

internal object TxIdKey : (Txn) -> Any? {
    override fun invoke(tx: Txn): Any? {
        return tx.id
    }
}
