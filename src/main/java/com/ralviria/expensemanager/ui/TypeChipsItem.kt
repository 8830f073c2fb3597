package com.ralviria.expensemanager.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal fun TypeChipsItem(
    type: MutableState<String?>
): @Composable LazyItemScope.() -> Unit = {
    val list = listOf(null, "EXPENSE", "INCOME", "TRANSFER", "DEBT_LENT", "DEBT_BORROWED", "SAVING_DEPOSIT")
    val s = type.value
    val function = TypeLabelMapper
    val function1 = remember { TypeSelectionHandler(type) }
    ChipRow(
        list,
        s,
        function,
        function1
    )
}
