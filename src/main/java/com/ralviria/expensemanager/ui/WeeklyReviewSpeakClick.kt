/*
 * A click handler that reads the shared engine and readiness state at tap time, speaks the fixed
 * text when both allow it, and otherwise writes a notice into the shared message state.
 */
package com.ralviria.expensemanager.ui

import android.speech.tts.TextToSpeech
import androidx.compose.runtime.MutableState

/** Speaks the weekly text once the engine is ready; otherwise says that it isn't. */
internal class WeeklyReviewSpeakClick(
    private val text: String,
    private val tts: MutableState<TextToSpeech?>,
    private val ttsReady: MutableState<Boolean>,
    private val msg: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        val t = tts.value
        if (ttsReady.value && t != null) {
            // QUEUE_FLUSH drops any speech still playing, so repeated taps restart the
            // summary rather than queueing copies.
            t.speak(text, TextToSpeech.QUEUE_FLUSH, null, "weekly_review")
            // Clearing the message removes any earlier not-ready notice.
            msg.value = ""
        } else {
            msg.value = "القراءة الصوتية مش جاهزة على الجهاز ده."
        }
    }
}
