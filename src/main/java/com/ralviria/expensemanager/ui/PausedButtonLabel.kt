/*
 * Picks one of two fixed texts for the pause button inside a row, based on whether the account is
 * currently paused.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.ralviria.expensemanager.data.Account

class PausedButtonLabel(private val account: Account) {
    @Composable
    fun RowScope.Label() {
        Text(if (account.paused) "تشغيل" else "إيقاف مؤقت")
    }
}
