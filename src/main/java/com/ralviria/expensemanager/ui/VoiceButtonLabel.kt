/*
 * Shows the voice button's caption, which switches to a listening caption while the listening flag
 * is true.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
private fun RowScope.VoiceButtonLabel(listening: MutableState<Boolean>): Unit {
    Text(if (listening.value) "بسمع…" else "🎤 اتكلم")
}
