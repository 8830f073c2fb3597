package com.ralviria.expensemanager.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

// Observable profile version counter; changing it notifies composables that read it.
object ProfileState {
    /**
     * Incrementing it recomposes every composable that reads it; starts at 0.
     */
    var version by mutableStateOf(0)

    /** Re-keys Root, so every screen re-queries. */
    fun bump() { version++ }
}
