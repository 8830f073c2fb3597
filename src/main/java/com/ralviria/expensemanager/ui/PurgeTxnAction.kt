/*
 * A click action that purges one transaction by id through the repository, inside a coroutine.
 */
package com.ralviria.expensemanager.ui

import com.ralviria.expensemanager.data.Txn

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PurgeTxnAction(
    private val scope: CoroutineScope,
    private val d: Data,
    private val t: Txn,
) : () -> Unit {
    override fun invoke() {
        // launch returns at once, and the purge runs later in the given scope.
        scope.launch { d.repo.purgeTxn(t.id) }
    }
}
