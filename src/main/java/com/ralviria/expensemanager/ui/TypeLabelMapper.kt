/*
 * Labels a type option, using a fixed label for null and typeLabel for every other value.
 */
package com.ralviria.expensemanager.ui

internal object TypeLabelMapper : (String?) -> String {
    override fun invoke(s: String?): String {
        return if (s == null) "الكل" else typeLabel(s)
    }
}
