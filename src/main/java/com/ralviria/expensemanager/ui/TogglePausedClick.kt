/*
 * Flips an account's paused flag by writing an updated copy to the database on a coroutine. Unlike
 * archiving, no guard applies.
 */
package com.ralviria.expensemanager.ui

import com.ralviria.expensemanager.data.Account

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class TogglePausedClick(
    private val scope: CoroutineScope,
    private val data: Data,
    private val account: Account,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            data.repo.db.accounts().update(account.copy(paused = !account.paused))
        }
    }
}
