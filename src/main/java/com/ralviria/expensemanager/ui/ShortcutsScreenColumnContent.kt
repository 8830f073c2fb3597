/*
 * Fills the add-shortcut card with a name field and an add button that share newName, list and
 * data.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

// محتوى بطاقة إضافة اختصار جديد: حقل الاسم وزر الإضافة
internal class ShortcutsScreenColumnContent(
    private val newName: MutableState<String>,
    private val list: MutableState<List<String>>,
    private val data: Data
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        TextF("اختصار جديد", newName.value, null, false, ShortcutsNameChanged(newName))
        // A fresh ShortcutsAddAction is built on each recomposition over the same states, so a
        // click reads whatever name the field currently holds.
        Button(ShortcutsAddAction(newName, list, data), content = addLabel)
    }

}
