/*
 * Stores only the id of the picked Category in the shared nullable state, replacing any earlier
 * choice.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState
import com.ralviria.expensemanager.data.Category

/** يحفظ التصنيف المختار في AddTxScreen. */
internal class AddTxCategoryPicked(
    private val catIdState: MutableState<Long?>
) : (Category) -> Unit {
    override fun invoke(it: Category) {
        catIdState.value = it.id
    }
}
