/*
 * Save handler for the add or edit transaction screen. It parses the amount and checks the account
 * choices synchronously, putting the first failing rule's message in the error state and stopping
 * there. When every check passes, a coroutine either adds a new Txn with its receipt items, or
 * copies the existing one with the edited fields and then replaces its items. Success navigates
 * back, and any exception's message goes to the error state instead.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState
import com.ralviria.expensemanager.data.ReceiptItem
import com.ralviria.expensemanager.data.Txn
import com.ralviria.expensemanager.logic.Money
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** حفظ العملية: يتحقق من المبلغ والحسابات ثم يضيف عملية جديدة أو يعدّل الموجودة وبنودها. */
internal class AddTxSaveAction(
    private val scope: CoroutineScope,
    private val amountState: MutableState<String>,
    private val errState: MutableState<String>,
    private val accIdState: MutableState<Long?>,
    private val typeState: MutableState<String>,
    private val toIdState: MutableState<Long?>,
    private val d: Data,
    private val existing: Txn?,
    private val back: () -> Unit,
    private val titleState: MutableState<String>,
    private val catIdState: MutableState<Long?>,
    private val whoState: MutableState<String>,
    private val noteState: MutableState<String>,
    private val itemsState: MutableState<List<ReceiptItem>>
) : () -> Unit {
    override fun invoke() {
        // A null result means the text could not be parsed. The value is in minor units, as stored
        // in amountMinor.
        val cents = Money.parse(amountState.value)
        when {
            // Checks run in this order, and only the first failure is reported. Zero and negative
            // amounts are rejected, so "0" gives the amount message.
            cents == null || cents <= 0 -> errState.value = "اكتب مبلغ صحيح أكبر من صفر"
            accIdState.value == null -> errState.value = "اختار حساب"
            // A destination account is required only for TRANSFER. Other types ignore toIdState,
            // and the save stores null there.
            typeState.value == "TRANSFER" && toIdState.value == null -> errState.value = "اختار الحساب اللي هيتحول له"
            else -> scope.launch {
                try {
                    // The account supplies the currency for a new transaction. If d.acc returns
                    // null, the !! throws and the catch below reports it.
                    val acc = d.acc(accIdState.value)!!
                    // A new transaction gets a random UUID as its uuid; a transfer keeps no
                    // category and no items.
                    if (existing == null) d.repo.addTxn(
                        Txn(
                            uuid = UUID.randomUUID().toString(), type = typeState.value,
                            amountMinor = cents, currency = acc.currency, title = titleState.value.trim(),
                            categoryId = if (typeState.value == "TRANSFER") null else catIdState.value,
                            accountId = accIdState.value!!,
                            toAccountId = if (typeState.value == "TRANSFER") toIdState.value else null,
                            counterparty = whoState.value.trim(), note = noteState.value.trim()
                        ),
                        items = if (typeState.value == "TRANSFER") emptyList() else itemsState.value
                    )
                    else {
                        // Fields not listed in copy, such as uuid and currency, keep their old
                        // values.
                        d.repo.editTxn(
                            existing.copy(
                                type = typeState.value, amountMinor = cents, title = titleState.value.trim(),
                                categoryId = if (typeState.value == "TRANSFER") null else catIdState.value,
                                accountId = accIdState.value!!,
                                toAccountId = if (typeState.value == "TRANSFER") toIdState.value else null,
                                counterparty = whoState.value.trim(), note = noteState.value.trim()
                            )
                        )
                        // Items are replaced only after editTxn has run, and a transfer clears
                        // them. If this call throws, the edit is already done but back is skipped.
                        d.repo.setItems(existing.id, if (typeState.value == "TRANSFER") emptyList() else itemsState.value)
                    }
                    // Reached only when every repository call returned without throwing.
                    back()
                } catch (e: Exception) {
                    // An exception without a message shows the generic fallback text instead.
                    errState.value = e.message ?: "حصل خطأ"
                }
            }
        }
    }
}
