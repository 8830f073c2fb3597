/*
 * A no-argument action that opens the file picker through the launcher, accepting any MIME type.
 */
package com.ralviria.expensemanager.ui

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

/**
 * استيراد: يُطلق منتقي الملف.
 */
internal class ImportPickLauncher(
    private val pick: ManagedActivityResultLauncher<String, Uri?>,
) : () -> Unit {
    override fun invoke() {
        pick.launch("*/*")
    }
}
