/*
 * Runs the voice-text analysis on the current text, which writes into the shared parse, answer and
 * category state.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

import com.ralviria.expensemanager.logic.VoiceParser

import kotlinx.coroutines.CoroutineScope

private class VoiceAnalyzeAction(
    private val text: MutableState<String>,
    private val d: Data,
    private val scope: CoroutineScope,
    private val parsed: MutableState<VoiceParser.Parsed?>,
    private val answer: MutableState<String>,
    private val cat: MutableState<Long?>,
) : () -> Unit {
    /**
     * Blank or whitespace-only text is ignored, so analyze is never called with empty input from
     * here.
     */
    override fun invoke() { if (text.value.isNotBlank()) analyze(d, scope, parsed, answer, cat, text.value) }
}
