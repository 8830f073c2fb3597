/*
 * Frees the held speech recognizer when the Compose effect is disposed, and skips the call when
 * there is no recognizer.
 */
package com.ralviria.expensemanager.ui

import android.speech.SpeechRecognizer

import androidx.compose.runtime.DisposableEffectResult

private class RecognizerDisposable(private val recognizer: SpeechRecognizer?) : DisposableEffectResult {
    override fun dispose() { recognizer?.destroy() }
}
