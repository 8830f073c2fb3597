/*
 * Writes a picked category id, which may be null, into the shared category-selection state.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

internal class CategorySelectAction(private val cat: MutableState<Long?>) : (Long?) -> Unit {
    override fun invoke(it: Long?) = run { cat.value = it }
}
