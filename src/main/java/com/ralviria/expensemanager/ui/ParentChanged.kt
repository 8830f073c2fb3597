/*
 * Callback that writes the chosen parent id into state. Null means the category has no parent.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

internal class ParentChanged(private val parent: MutableState<Long?>) : (Long?) -> Unit {
 override fun invoke(l: Long?): Unit = run { parent.value = l }
}
