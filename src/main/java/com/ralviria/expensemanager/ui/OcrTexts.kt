/*
 * Holds two fixed receipt-screen button labels as shared composable lambdas in one object, each
 * emitting a single Text in a RowScope slot.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * ثوابت كومبوزبل ثابتة (كائنات نمط التفرّد) للوظائف اللامدا
 * المضمَّنة.
 */
object OcrTexts {
    /**
     * Fixed label texts. The RowScope receiver limits them to slots that supply RowScope content.
     */
    internal val pickReceiptLabel: @Composable RowScope.() -> Unit = { Text("📷 اختار صورة فاتورة") }

    internal val confirmExpenseLabel: @Composable RowScope.() -> Unit = { Text("تأكيد وتسجيل مصروف") }
}
