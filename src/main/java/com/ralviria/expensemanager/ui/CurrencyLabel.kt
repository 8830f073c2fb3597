/*
 * Returns a formatter that appends Money.symbol of a currency code to it.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.Composable

@Composable private fun CurrencyLabel(): (String) -> String =
    { "$it ${com.ralviria.expensemanager.logic.Money.symbol(it)}" }
