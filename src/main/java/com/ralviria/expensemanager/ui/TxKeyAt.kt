/*
 * Adapts a per-transaction key function to the index-based form by applying key to items[index].
 */
package com.ralviria.expensemanager.ui

import com.ralviria.expensemanager.data.Txn

internal class TxKeyAt(
    private val key: (Txn) -> Any?,
    private val items: List<Txn>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
