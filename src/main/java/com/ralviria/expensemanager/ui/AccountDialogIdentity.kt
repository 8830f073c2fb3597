/*
 * Returns its argument unchanged, as a reusable (String) -> String function object.
 */
package com.ralviria.expensemanager.ui

private object
AccountDialogIdentity : (String) -> String {
    override fun invoke(it: String) = it
}
