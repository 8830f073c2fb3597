/*
 * Callback that stores the picked account's id in the shared selection state.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState
import com.ralviria.expensemanager.data.Account

/** تحديث مرجع الحساب المختار في النموذج. */
private class SetAccountAction(private val accId: MutableState<Long?>) : (Account) -> Unit {
    override fun invoke(account: Account) {
        // Only the id is kept, not the Account object.
        accId.value = account.id
    }
}
