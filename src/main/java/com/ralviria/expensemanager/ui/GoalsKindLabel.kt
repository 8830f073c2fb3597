/*
 * Maps a goal kind code to its display label; unknown codes get the generic label.
 */
package com.ralviria.expensemanager.ui

internal object GoalsKindLabel : (String) -> String {
    override fun invoke(k: String) =
        when (k) {
            "EMERGENCY" -> "صندوق طوارئ"
            "TRIP" -> "صندوق رحلة"
            else -> "هدف"
        }
}
