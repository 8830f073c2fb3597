/*
 * Two button-label lambdas, each a Text of an escaped emoji followed by Arabic words, typed as
 * RowScope content so they can fill a Button.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Escape pairs are UTF-16 surrogates, so each emoji is one code point.
 */
internal val readReportAloudLabel: @Composable (RowScope.() -> Unit) = @Composable {
    Text("\uD83D\uDD0A اقرأ التقرير")
}

internal val speakLabel: @Composable (RowScope.() -> Unit) = @Composable {
    Text("\uD83C\uDFA4 اتكلم")
}
