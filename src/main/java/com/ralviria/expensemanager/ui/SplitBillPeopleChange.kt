package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

class SplitBillPeopleChange(
    private val people: MutableState<String>
) : (String) -> Unit {
    /**
     * Result is empty or one to two digits, so 0–99.
     */
    override fun invoke(v: String) {
        // Keep digits only, at most two of them
        people.value = v.filter(Char::isDigit).take(2)
    }
}
