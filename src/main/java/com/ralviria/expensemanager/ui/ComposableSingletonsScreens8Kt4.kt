package com.ralviria.expensemanager.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * One shared RowScope lambda that supplies only the button's text.
 */
internal object ComposableSingletonsScreens8Kt4 {
  // Label of the button that opens the download page.
  @JvmField
  val lambda4: @Composable RowScope.() -> Unit = {
    Text("افتح صفحة التحميل")
  }
}
