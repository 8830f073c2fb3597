/*
 * Writes each raw amount string into shared state unparsed; GoalsContributeClick parses it later.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

internal class GoalsAmountInput(
    private val amount: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(v: String) {
        amount.value = v
    }
}
