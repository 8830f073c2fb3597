/*
 * Saves the editor's field states as a category in a coroutine. It inserts or updates depending on
 * isNew, then closes the editor.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState
import com.ralviria.expensemanager.data.Category
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Writes the edited fields onto category, keeping its id and other fields.
 */
internal class SaveClick(private val scope: CoroutineScope,private val name: MutableState<String>,private val category: Category,private val d: Data,private val emoji: MutableState<String>,private val kind: MutableState<String>,private val color: MutableState<Long>,private val parent: MutableState<Long?>,private val isNew: MutableState<Boolean>,private val edit: MutableState<Category?>) : () -> Unit {
 /**
  * A blank or whitespace-only name does nothing and leaves the editor open. Otherwise the name is
  * trimmed, so "  Food " is saved as "Food". edit is cleared only after the insert or update
  * returns.
  */
 override fun invoke(): Unit = run { if (name.value.isNotBlank()) scope.launch { val c = category.copy(name = name.value.trim(), emoji = emoji.value, kind = kind.value, colorHex = color.value, parentId = parent.value); if (isNew.value) d.repo.db.categories().insert(c) else d.repo.db.categories().update(c); edit.value = null } }
}
