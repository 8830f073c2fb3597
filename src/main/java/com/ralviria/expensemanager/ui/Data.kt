/*
 * Bundles the repo with one loaded snapshot of accounts, categories, transactions, debts and
 * receipt lines for screens to read. Lookups scan the lists in order, and balances come from
 * Ledger.
 */
package com.ralviria.expensemanager.ui

import com.ralviria.expensemanager.data.Account
import com.ralviria.expensemanager.data.Category
import com.ralviria.expensemanager.data.Debt
import com.ralviria.expensemanager.data.ReceiptItem
import com.ralviria.expensemanager.data.Txn
import com.ralviria.expensemanager.logic.Ledger
import com.ralviria.expensemanager.logic.Repo

class Data(
    val repo: Repo,
    val accounts: List<Account>,
    val cats: List<Category>,
    val txns: List<Txn>,
    val debts: List<Debt>,
    // receipt line items; empty by default.
    val receiptItems: List<ReceiptItem> = emptyList(),
) {
    /** Lines belonging to one transaction. */
    fun itemsOf(txnId: Long): List<ReceiptItem> = receiptItems.filter { it.txnId == txnId }
    /**
     * Computed on first read, then reused for as long as this Data lives.
     */
    val balances: Map<Long, Long> by lazy { Ledger.balances(accounts, txns) }
    /**
     * Returns the first category whose id matches, or null when none does.
     */
    fun cat(id: Long?) = cats.firstOrNull { it.id == id }
    fun acc(id: Long?) = accounts.firstOrNull { it.id == id }
}
