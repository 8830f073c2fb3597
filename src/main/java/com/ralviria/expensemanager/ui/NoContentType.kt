/*
 * Content-type lambda that ignores its item and always returns null.
 */
package com.ralviria.expensemanager.ui

internal object NoContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
