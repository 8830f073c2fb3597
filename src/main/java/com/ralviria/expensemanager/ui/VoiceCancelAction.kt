/*
 * Discards the pending parsed result and sets a fixed status message, so the confirmation step is
 * dropped.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

import com.ralviria.expensemanager.logic.VoiceParser

internal class VoiceCancelAction(private val parsed: MutableState<VoiceParser.Parsed?>, private val status: MutableState<String>) : () -> Unit {
    override fun invoke() { parsed.value = null; status.value = "اتلغت" }
}
