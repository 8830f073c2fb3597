/*
 * Returns a check mark for the currently selected color value and a dot for every other value.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

internal class ColorMark(private val color: MutableState<Long>) : (Long) -> String {
 override fun invoke(l: Long): String = run { if (l == color.value) "✔" else "●" }
}
