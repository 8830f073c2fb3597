/*
 * Labels a kind. EXPENSE gets one label, and every other string gets the other.
 */
package com.ralviria.expensemanager.ui

internal object KindLabel : (String) -> String {
 override fun invoke(it: String): String = run { if (it == "EXPENSE") "مصروف" else "دخل" }
}
