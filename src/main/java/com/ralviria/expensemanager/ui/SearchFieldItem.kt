package com.ralviria.expensemanager.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal fun SearchFieldItem(
    q: MutableState<String>
): @Composable LazyItemScope.() -> Unit = {
    val s = q.value
    val function = remember { QueryChangeHandler(q) }
    TextF(
        "بحث: مبلغ، وصف، تصنيف، حساب، شخص، تاريخ",
        s,
        onChange = function
    )
}
