/*
 * Persists the onboarding choices in a coroutine: first the currency and easy mode, then an
 * initial cash account, then the onboarded flag, and finally it calls done.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState
import com.ralviria.expensemanager.data.Account
import com.ralviria.expensemanager.logic.Money
import com.ralviria.expensemanager.logic.Repo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun saveOnboarding(
    scope: CoroutineScope, repo: Repo, done: () -> Unit,
    currency: MutableState<String>, easy: MutableState<Boolean>,
    accName: MutableState<String>, openingState: MutableState<String>) {
    scope.launch {
        repo.currency = currency.value
        repo.easyMode = easy.value
        repo.db.accounts().insert(Account(
            name = accName.value.trim(),
            type = "CASH",
            openingMinor = Money.parse(openingState.value.ifBlank { "0" })
                ?: 0L,
            currency = currency.value))
        // This is set only after the insert returns, so a throwing insert leaves onboarded false
        // and done uncalled.
        repo.onboarded = true
        done()
    }
}
