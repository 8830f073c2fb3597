/*
 * Label function that returns each string exactly as it is given.
 */
package com.ralviria.expensemanager.ui

internal object SameText : (String) -> String {
 override fun invoke(it: String): String = run { it }
}
