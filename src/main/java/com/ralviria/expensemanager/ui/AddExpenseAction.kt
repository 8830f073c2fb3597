/*
 * Returns a click handler that routes to Route.AddTx with "EXPENSE".
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.Composable

@Composable private fun AddExpenseAction(go: (Route) -> Unit): () -> Unit =
    { go(Route.AddTx("EXPENSE")) }
