/*
 * Maps a nullable category id to the found category's name, else a fixed fallback label.
 */
package com.ralviria.expensemanager.ui

internal class RecurringScreenCategoryName(private val d: Data) : Function1<Long?, String> {
    override fun invoke(l: Long?): String {
        val cat = d.cat(l)
        return cat?.name ?: "بدون تصنيف"
    }
}
