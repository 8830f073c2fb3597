/*
 * Keys each trash list item by its transaction id.
 */
package com.ralviria.expensemanager.ui

import com.ralviria.expensemanager.data.Txn

internal object TrashItemKey : (Txn) -> Any {
    override fun invoke(t: Txn): Any = t.id
}
