/*
 * Adapts a Boolean setter into a function object that forwards each toggle value unchanged.
 */
package com.ralviria.expensemanager.ui

internal class DemoSwitchCallback(
    private val setDemo: (Boolean) -> Unit,
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        setDemo(value)
    }
}
