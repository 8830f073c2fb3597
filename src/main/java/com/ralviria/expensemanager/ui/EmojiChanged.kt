/*
 * Callback that writes each new emoji input into the shared emoji state.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

internal class EmojiChanged(private val emoji: MutableState<String>) : (String) -> Unit {
 override fun invoke(it: String): Unit = run { emoji.value = it }
}
