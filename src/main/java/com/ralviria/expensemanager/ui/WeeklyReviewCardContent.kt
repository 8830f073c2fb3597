/*
 * Shows a bold heading, the report text and a speak button whose click handler is a
 * WeeklyReviewSpeakClick. It also shows an error-coloured message from msg. The handler receives
 * the same msg state that this composable reads, so any text written to msg appears under the
 * button.
 */
package com.ralviria.expensemanager.ui

import android.speech.tts.TextToSpeech
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
internal fun ColumnScope.WeeklyReviewCardContent(
    text: String,
    tts: MutableState<TextToSpeech?>,
    ttsReady: MutableState<Boolean>,
    msg: MutableState<String>
) {
    Text("تقرير الأسبوع", fontWeight = FontWeight.Bold)
    Text(text, fontSize = 14.sp)
    val onSpeak =
        androidx.compose.runtime.remember(text) {
            WeeklyReviewSpeakClick(
                text,
                tts,
                ttsReady,
                msg
            )
        }
    Button(onClick = onSpeak) { Text("🔊 استمع") }
    // An empty message leaves the error line out.
    if (msg.value.isNotEmpty()) {
        Text(
            msg.value,
            color = MaterialTheme.colorScheme.error,
            fontSize = 12.sp
        )
    }
}
