/*
 * Builds the per-index content for a lazy list of transactions, drawing items[i] as a TxRow with
 * the shared data and hide flag.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.ralviria.expensemanager.data.Txn

/**
 * The OpenTxAction is remembered per go and transaction, so it is rebuilt only when either of them
 * changes.
 */
internal fun TxItemContent(
    items: List<Txn>,
    d: Data,
    hide: Boolean,
    go: (Route) -> Unit
): @Composable LazyItemScope.(Int) -> Unit = { i ->
    val txn = items[i]
    TxRow(
        txn,
        d,
        hide,
        remember(go, txn) { OpenTxAction(go, txn) }
    )
}
