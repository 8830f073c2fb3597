package com.ralviria.expensemanager.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Labels are hard-coded Arabic literals, so they stay the same whatever the device locale.
 */
internal val saveShareAction: @Composable RowScope.() -> Unit = { Text("سجّل نصيبي بس كمصروف") }

internal val waMessageAction: @Composable RowScope.() -> Unit = { Text("افتح رسالة واتساب") }

internal val waChallengeAction: @Composable RowScope.() -> Unit = { Text("ابدأ التحدي") }

internal val endChallengeAction: @Composable RowScope.() -> Unit = { Text("إنهاء التحدي") }
