/*
 * Saves a voice parse as a transaction in a coroutine and then clears the voice state. The amount
 * and kind come from the parse p, which is captured when the action is built, while the note,
 * category and account are read from shared state when the action runs.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

import com.ralviria.expensemanager.data.Txn
import com.ralviria.expensemanager.logic.VoiceParser

import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class VoiceSaveAction(
    private val scope: CoroutineScope,
    private val accId: MutableState<Long?>,
    private val d: Data,
    private val p: VoiceParser.Parsed,
    private val start: () -> Unit,
    private val text: MutableState<String>,
    private val cat: MutableState<Long?>,
    private val parsed: MutableState<VoiceParser.Parsed?>,
    private val status: MutableState<String>,
    private val handsFree: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // If no account is selected, nothing is saved and no state changes.
        val accountId = accId.value ?: return
        scope.launch {
            // A missing amount is stored as zero, and the note keeps only the first 60 characters
            // of the text.
            d.repo.addTxn(
                Txn(
                    uuid = UUID.randomUUID().toString(),
                    type = if (p.kind == VoiceParser.Kind.INCOME) "INCOME" else "EXPENSE",
                    amountMinor = p.amountMinor ?: 0L,
                    note = text.value.take(60),
                    categoryId = cat.value,
                    accountId = accountId,
                    source = "voice",
                ),
            )
            // The reset runs only after addTxn returns, and in hands-free mode listening starts
            // again for the next entry.
            parsed.value = null; text.value = ""; status.value = "اتسجّلت ✅"; if (handsFree.value) start()
        }
    }
}
