/*
 * Maps a repeat code to a display label; any code besides the three listed gets the else label.
 */
package com.ralviria.expensemanager.ui

internal class BillsScreenFrequencyLabel : (String) -> String {
    override fun invoke(it: String) = when (it) {
        "WEEKLY" -> "أسبوعي"
        "MONTHLY" -> "شهري"
        "NONE" -> "مرة"
        else -> "سنوي"
    }
}
