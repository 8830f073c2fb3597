/*
 * Receives Android SpeechRecognizer callbacks and turns them into Compose state: the listening
 * flag, the recognized text and the status line. A final result goes to analyze together with the
 * shared parsed, answer and cat holders, so the voice screen recomposes from them.
 */
package com.ralviria.expensemanager.ui

import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.SpeechRecognizer

import androidx.compose.runtime.MutableState

import com.ralviria.expensemanager.logic.VoiceParser

import kotlinx.coroutines.CoroutineScope

class VoiceScreenListener(
    private val listening: MutableState<Boolean>,
    private val text: MutableState<String>,
    private val d: Data,
    private val scope: CoroutineScope,
    private val parsed: MutableState<VoiceParser.Parsed?>,
    private val answer: MutableState<String>,
    private val cat: MutableState<Long?>,
    private val status: MutableState<String>
) : RecognitionListener {

    override fun onResults(results: Bundle?) {
        // This is cleared first so the listening flag resets even when the bundle has no result.
        listening.value = false
        // Take the best recognition candidate and analyze it
        val spoken = results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.firstOrNull() ?: return
        text.value = spoken
        analyze(d, scope, parsed, answer, cat, spoken)
    }

    /**
     * Every error code gives the same retry message and ends listening.
     */
    override fun onError(error: Int) {
        listening.value = false
        status.value = "ماسمعتش كويس. جرّب تاني أو اكتب."
    }

    override fun onReadyForSpeech(params: Bundle?) {
        status.value = "اتكلم دلوقتي…"
    }

    /**
     * These callbacks are left empty because RecognitionListener requires each of them.
     */
    override fun onBeginningOfSpeech() {}

    override fun onBufferReceived(buffer: ByteArray?) {}

    override fun onEndOfSpeech() {}

    override fun onEvent(eventType: Int, params: Bundle?) {}

    override fun onPartialResults(partialResults: Bundle?) {}

    override fun onRmsChanged(rmsdB: Float) {}
}
