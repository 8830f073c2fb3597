/*
 * Setter callback that writes each edited text into pb's state.
 */
package com.ralviria.expensemanager.ui

internal class PriceScreenPbChange(val pb: androidx.compose.runtime.MutableState<String>) : Function1<String, Unit> {
    override fun invoke(text: String) {
        pb.value = text
    }
}
