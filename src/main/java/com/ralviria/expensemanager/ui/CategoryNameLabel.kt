/*
 * Maps a category id to its name, or to a fixed fallback label when d.cat gives null.
 */
package com.ralviria.expensemanager.ui

internal class CategoryNameLabel(private val d: Data) : (Long?) -> String {
    override fun invoke(id: Long?): String = d.cat(id)?.name ?: "بدون تصنيف"
}
