package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

internal class GoalsKindSelect(
    private val kind: MutableState<String>,
    private val name: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(k: String) {
        kind.value = k
        // Prefill the name for preset kinds only while the user hasn't typed one
        if (name.value.isBlank()) {
            // A prefilled preset name counts as non-blank, so switching between presets keeps the
            // first preset's name.
            name.value =
                when (k) {
                    "EMERGENCY" -> "صندوق الطوارئ"
                    "TRIP" -> "صندوق الرحلة"
                    else -> ""
                }
        }
    }
}
