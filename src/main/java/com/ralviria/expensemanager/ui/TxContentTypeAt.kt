/*
 * Adapts a per-transaction content-type function to the index-based form by applying it to
 * items[index]; an out-of-range index throws.
 */
package com.ralviria.expensemanager.ui

import com.ralviria.expensemanager.data.Txn

internal class TxContentTypeAt(
    private val contentType: (Txn) -> Any?,
    private val items: List<Txn>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
