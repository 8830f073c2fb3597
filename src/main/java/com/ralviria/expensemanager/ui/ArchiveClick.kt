/*
 * Toggles an account's archived flag in the database on a coroutine, but refuses to archive the
 * last non-archived account and shows a message instead.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

import com.ralviria.expensemanager.data.Account

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ArchiveClick(
    private val scope: CoroutineScope,
    private val account: Account,
    private val data: Data,
    private val message: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            // The last non-archived account may not be archived.
            if (!account.archived && data.accounts.count { !it.archived } <= 1) {
                message.value = "مينفعش تؤرشف آخر حساب"
            } else {
                // Writes a copy with the flag flipped, so this account instance itself is
                // unchanged.
                data.repo.db.accounts().update(account.copy(archived = !account.archived))
            }
        }
    }
}
