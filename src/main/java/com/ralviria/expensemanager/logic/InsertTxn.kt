/*
 * Validates a transaction, inserts it, then links its splits and receipt items to the new id and
 * audits it.
 */
package com.ralviria.expensemanager.logic

import com.ralviria.expensemanager.data.ReceiptItem
import com.ralviria.expensemanager.data.TxSplit
import com.ralviria.expensemanager.data.Txn

/** Insert a transaction with its splits and receipt items after validation, and audit it. */
internal suspend fun Repo.insertTxn(t: Txn, splits: List<TxSplit>, items: List<ReceiptItem>): Long {
    // Only ADJUST may carry a zero or negative amount.
    require(t.amountMinor > 0 || t.type == "ADJUST") { "المبلغ لازم يكون أكبر من صفر" }
    require(t.type != "TRANSFER" || (t.toAccountId != null && t.toAccountId != t.accountId)) { "لازم تختار حسابين مختلفين" }
    val acc = db.accounts().get(t.accountId) ?: error("الحساب مش موجود")
    require(!acc.archived) { "الحساب مؤرشف" }
    // Empty splits skip the check; e.g. splits of 300 and 700 fit an amount of 1000.
    require(splits.isEmpty() || splits.sumOf { it.amountMinor } == t.amountMinor) { "مجموع التقسيم لازم يساوي المبلغ" }
    val id = db.txns().insert(t)
    // Returns early so no splits, items or audit refer to a missing row.
    if (id == -1L) return -1L // insert was ignored
    if (splits.isNotEmpty()) {
        db.txns().insertSplits(splits.map { it.copy(txnId = id) })
    }
    if (items.isNotEmpty()) db.txns().insertItems(items.mapIndexed { i, it -> it.copy(txnId = id, position = i) })
    audit("ADD", "TXN", id, "${t.type} ${t.amountMinor} ${t.title}")
    return id
}
