package com.ralviria.expensemanager.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * ComposableSingletons — ثوابت كومبوزبل ثابتة (كائنات نمط التفرّد) للوظائف اللامدا
 * المضمَّنة.
 */
object ComposableSingletonsScreens9 {
    /**
     * Fixed label texts. The RowScope receiver limits them to slots that supply RowScope content.
     */
    internal val lambda_1: @Composable RowScope.() -> Unit = { Text("📷 اختار صورة فاتورة") }

    internal val lambda_2: @Composable RowScope.() -> Unit = { Text("تأكيد وتسجيل مصروف") }
}
