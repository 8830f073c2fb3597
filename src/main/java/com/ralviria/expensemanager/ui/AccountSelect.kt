/*
 * Records a chosen account by writing its id into the shared accId state, replacing any earlier
 * choice.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState
import com.ralviria.expensemanager.data.Account

class AccountSelect(val accId: MutableState<Long>) : (Account) -> Unit { override fun invoke(account: Account) { accId.value = account.id } }
