/*
 * Checks the debt dialog's inputs and, when they pass, builds a debt from the shared form state
 * and saves it through the repository in a coroutine. The check runs at once on the caller. The
 * save and the dialog close happen later, inside the launched coroutine. Failures at either stage
 * appear in the shared error state.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

import com.ralviria.expensemanager.data.Debt
import com.ralviria.expensemanager.logic.Money

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private const val DIALOG_SAVE_ERROR_MESSAGE = "اكتب الاسم ومبلغ صحيح واختار حساب"

internal class DebtDialogSave(
    private val scope: CoroutineScope,
    private val amt: MutableState<String>,
    private val person: MutableState<String>,
    private val accId: MutableState<Long?>,
    private val err: MutableState<String>,
    private val data: Data,
    private val close: () -> Unit,
    private val phone: MutableState<String>,
    private val lent: MutableState<Boolean>,
    private val details: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        val amount = Money.parse(amt.value)
        // Rejects a blank name, text that does not parse, an amount of zero or less, and a missing
        // account.
        if (person.value.isNotBlank() && amount != null && amount > 0L && accId.value != null) {
            scope.launch {
                try {
                    val debt = Debt(
                        person = person.value.trim(),
                        phone = phone.value.trim(),
                        lent = lent.value,
                        principalMinor = amount,
                        details = details.value.trim(),
                        accountId = accId.value!!,
                        currency = data.acc(accId.value)!!.currency,
                    )
                    data.repo.addDebt(debt)
                    // Reached only after addDebt returns; a throwing save leaves the dialog open
                    // with the error shown.
                    close()
                } catch (e: Exception) {
                    // An exception without a message falls back to the validation text.
                    err.value = e.message ?: DIALOG_SAVE_ERROR_MESSAGE
                }
            }
        } else {
            err.value = DIALOG_SAVE_ERROR_MESSAGE
        }
    }
}
