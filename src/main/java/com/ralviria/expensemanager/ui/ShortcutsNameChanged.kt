package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

// يحدّث قيمة الحقل عند الكتابة في مكوّن TextF
internal class ShortcutsNameChanged(private val newName: MutableState<String>) : (String) -> Unit {
    /**
     * Stores the text exactly as typed; trimming and removing | happen only when the shortcut is
     * added.
     */
    override fun invoke(text: String) {
        newName.value = text
    }

}
