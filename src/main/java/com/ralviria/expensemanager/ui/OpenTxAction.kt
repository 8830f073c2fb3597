package com.ralviria.expensemanager.ui

import androidx.compose.runtime.Composable
import com.ralviria.expensemanager.data.Txn

/**
 * Unlike the add actions, this passes the transaction's own type and id.
 */
@Composable private fun OpenTxAction(go: (Route) -> Unit, t: Txn): () -> Unit =
    { go(Route.AddTx(t.type, t.id)) }
