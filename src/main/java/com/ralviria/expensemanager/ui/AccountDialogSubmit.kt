/*
 * Validates the dialog's shared text states and, if they pass, inserts a new account from a
 * coroutine in the given scope, then closes the dialog. If they fail, it only sets the error state
 * and leaves the dialog open. The state values used for the insert are read when the coroutine
 * runs, not when the click happens.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState
import com.ralviria.expensemanager.data.Account
import com.ralviria.expensemanager.logic.Money
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AccountDialogSubmit(
    private val openState: MutableState<String>,
    private val errState: MutableState<String>,
    private val typeState: MutableState<String>,
    private val nameState: MutableState<String>,
    private val curState: MutableState<String>,
    private val scope: CoroutineScope,
    private val d: Data,
    private val close: () -> Unit
) :
    () -> Unit {
    override fun invoke() {
        // A blank opening balance counts as zero; otherwise it has to parse
        val opening: Long?
        if (openState.value.isBlank()) { opening = 0L }
        else { opening = Money.parse(openState.value) }
        // The name must contain non-whitespace, so "  " is rejected, and a null opening means the
        // balance text did not parse.
        if (!nameState.value.isBlank() && opening != null) {
            scope.launch {
                d.repo.db.accounts().insert(Account(
                    name                           = nameState.value.trim(),
                    type                           = typeState.value, openingMinor = opening, currency = curState.value))
                // Close runs only after the insert returns, so if the insert throws, the dialog
                // stays open.
                close()
            }
        } else { errState.value = "اكتب اسم ورصيد صحيح" }
    }
}
