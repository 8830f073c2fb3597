package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

// يضيف اختصاراً جديداً إن لم يكن موجوداً؛ الرمز | فاصل داخلي فيُحذف من الاسم
internal class ShortcutsAddAction(
    private val newName: MutableState<String>,
    private val list: MutableState<List<String>>,
    private val data: Data
) : () -> Unit {
    override fun invoke() {
        val s = newName.value.trim().replace("|", "")
        // Stored entries look like name|rest, so only names are compared; adding an existing or
        // blank name does nothing.
        if (s.isNotEmpty() && list.value.none { it.substringBefore("|") == s }) {
            saveShortcuts(data, list, list.value + "$s|")
            newName.value = ""
        }
    }

}

/** Shows [l] and stores it as the newline-joined text, so both stay in step. */
internal fun saveShortcuts(data: Data, list: MutableState<List<String>>, l: List<String>) {
    list.value = l
    data.repo.shortcuts = l.joinToString("\n")
}
