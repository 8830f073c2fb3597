package com.ralviria.expensemanager.ui

/**
 * A content-type function that ignores its argument and always returns null.
 */
internal object NullContentType : (Any?) -> Any? {
    override fun invoke(type: Any?): Any? = null
}
