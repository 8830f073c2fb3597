package com.ralviria.expensemanager.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.text.font.FontWeight

internal class PriceScreenFields(
    private val pb: MutableState<String>,
    private val qb: MutableState<String>,
) : @Composable ColumnScope.() -> Unit {
    @Composable
    override fun invoke(p1: ColumnScope) {
      Text("الخيار ب", fontWeight = FontWeight.Bold)
      // remember keeps one update callback across recompositions, so NumField receives the same
      // instance each time, bound to the pb it was first built with.
      NumField(label = "السعر", value = readPb(pb), onChange = remember { PriceScreenPbUpdate(pb) })
      NumField(label = "الكمية", value = readQb(qb), onChange = remember { PriceScreenQbUpdate(qb) })
    }
}
