package com.ralviria.expensemanager.ui

import com.ralviria.expensemanager.data.Category

/** نص التصنيف في AddTxScreen: الإيموجي ثم الاسم. */
internal object AddTxCategoryLabel : (Category) -> String {
    /**
     * Emoji and name are joined by a single space.
     */
    override fun invoke(it: Category): String = it.emoji + " " + it.name
}
