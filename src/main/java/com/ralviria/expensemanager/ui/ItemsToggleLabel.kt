package com.ralviria.expensemanager.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * The label reads showItemsState inside the composable, so it recomposes whenever the flag flips.
 */
private class ItemsToggleLabel(private val showItemsState: MutableState<Boolean>) {
    // Button content: an arrow showing whether the receipt items section is expanded
    val content: @Composable RowScope.() -> Unit = {
        Text((if (showItemsState.value) "▾" else "▸") + " بنود الفاتورة (اختياري)")
    }
}
