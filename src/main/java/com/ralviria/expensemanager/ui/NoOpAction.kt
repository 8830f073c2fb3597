package com.ralviria.expensemanager.ui

/**
 * A shared action that does nothing when invoked, for callback slots that need a value.
 */
internal object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
