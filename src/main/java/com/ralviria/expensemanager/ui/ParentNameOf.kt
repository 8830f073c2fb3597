/*
 * Returns the name from d.cat(l), or a fixed fallback label when that result is null.
 */
package com.ralviria.expensemanager.ui

internal class ParentNameOf(private val d: Data) : (Long?) -> String {
 override fun invoke(l: Long?): String = run { d.cat(l)?.name ?: "بدون" }
}
