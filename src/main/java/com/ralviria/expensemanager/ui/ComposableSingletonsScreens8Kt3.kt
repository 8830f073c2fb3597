package com.ralviria.expensemanager.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * One shared RowScope lambda that supplies only the button's text.
 */
internal object ComposableSingletonsScreens8Kt3 {
  // Label of the button that downloads the update.
  @JvmField
  val lambda3: @Composable RowScope.() -> Unit = {
    Text("نزّل التحديث")
  }
}
