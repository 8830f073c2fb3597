/*
 * Callback that writes a picked category id, including null, into shared state.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

/** تحديث مرجع الفئة المختارة. */
private class SetCategoryAction(private val cat: MutableState<Long?>) : (Long?) -> Unit {
    override fun invoke(categoryId: Long?) {
        cat.value = categoryId
    }
}
