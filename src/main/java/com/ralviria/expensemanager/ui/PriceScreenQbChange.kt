/*
 * Setter callback that writes each edited text into qb's state.
 */
package com.ralviria.expensemanager.ui

internal class PriceScreenQbChange(val qb: androidx.compose.runtime.MutableState<String>) : Function1<String, Unit> {
    override fun invoke(text: String) {
        qb.value = text
    }
}
