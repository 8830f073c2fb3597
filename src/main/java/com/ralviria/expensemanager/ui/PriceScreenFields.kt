/*
 * Draws price and quantity inputs for two options. Option A is a ColumnScope extension that writes
 * straight into pa and qa. Option B is a class holding pb and qb, whose invoke passes remembered
 * setter objects.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.text.font.FontWeight

@Composable
internal fun ColumnScope.PriceScreenFields(
    pa: MutableState<String>,
    qa: MutableState<String>,
) {
    Text("الخيار أ", fontWeight = FontWeight.Bold)
    NumField("السعر", pa.value) { v -> pa.value = v }
    NumField("الكمية", qa.value) { v -> qa.value = v }
}

internal class PriceScreenFields(
    private val pb: MutableState<String>,
    private val qb: MutableState<String>,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
      Text("الخيار ب", fontWeight = FontWeight.Bold)
      // Because remember has no keys, it keeps the first setter built, tied to the pb held at that
      // time.
      NumField(label = "السعر", value = pb.value, onChange = remember { PriceScreenPbChange(pb) })
      NumField(label = "الكمية", value = qb.value, onChange = remember { PriceScreenQbChange(qb) })
    }
}
