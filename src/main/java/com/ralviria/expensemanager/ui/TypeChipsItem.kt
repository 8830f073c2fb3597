/*
 * Builds a lazy-list item with a chip row that filters by transaction type, where null is the
 * first option.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/**
 * TypeLabelMapper gives each chip its label, and the remembered TypeSelectionHandler writes the
 * chosen value into type.
 */
internal fun TypeChipsItem(
    type: MutableState<String?>
): @Composable LazyItemScope.() -> Unit = {
    val list = listOf(null, "EXPENSE", "INCOME", "TRANSFER", "DEBT_LENT", "DEBT_BORROWED", "SAVING_DEPOSIT")
    ChipRow(
        list,
        type.value,
        TypeLabelMapper,
        remember { TypeSelectionHandler(type) }
    )
}
