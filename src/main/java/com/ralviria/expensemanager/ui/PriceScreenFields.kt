package com.ralviria.expensemanager.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight

@Composable
private fun ColumnScope.PriceScreenFields(
    pa: MutableState<String>,
    qa: MutableState<String>,
) {
    Text("الخيار أ", fontWeight = FontWeight.Bold)
    NumField("السعر", pa.value) { v -> pa.value = v }
    NumField("الكمية", qa.value) { v -> qa.value = v }
}
