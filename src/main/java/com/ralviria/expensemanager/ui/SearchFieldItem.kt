/*
 * Builds a lazy-list item that shows a search text field bound to the query state, with edits
 * written back through QueryChangeHandler.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/**
 * The handler is remembered, so recomposition reuses one instance.
 */
internal fun SearchFieldItem(
    q: MutableState<String>
): @Composable LazyItemScope.() -> Unit = {
    TextF(
        "بحث: مبلغ، وصف، تصنيف، حساب، شخص، تاريخ",
        q.value,
        onChange = remember { QueryChangeHandler(q) }
    )
}
