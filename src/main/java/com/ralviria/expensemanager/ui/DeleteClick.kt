/*
 * Removes a category in a coroutine on the given scope, then closes the editor.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState
import com.ralviria.expensemanager.data.Category
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DeleteClick(private val scope: CoroutineScope,private val d: Data,private val category: Category,private val edit: MutableState<Category?>) : () -> Unit {
 /**
  * detach runs before delete on the same id. edit is cleared only after both calls return, so the
  * editor stays open while the work is pending.
  */
 override fun invoke(): Unit = run { scope.launch { d.repo.db.categories().detach(category.id); d.repo.db.categories().delete(category.id); edit.value = null } }
}
