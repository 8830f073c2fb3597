/*
 * A no-argument action that renders a report image and shares the bytes as a PNG. It then writes
 * the outcome to msgState: empty text on success, or an error text if rendering or sharing throws.
 */
package com.ralviria.expensemanager.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.ralviria.expensemanager.logic.Export
import com.ralviria.expensemanager.logic.ReportImage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * تقرير صورة: تُرسم الصورة في الخلفية ثم تُشارَك كـ PNG.
 */
internal class ImgReportLauncher(
    private val scope: CoroutineScope,
    private val ctx: Context,
    private val d: Data,
    private val msgState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            val msg = try {
                // Rendering runs on Dispatchers.Default so the drawing work stays off the thread
                // of the launching scope.
                val data = withContext(Dispatchers.Default) {
                    ReportImage.render(ctx, d.txns, d.cats, d.repo.currency)
                }
                Export.share(ctx, data, "image/png")
                ""
            } catch (e: Exception) {
                "فشل عمل الصورة"
            }
            msgState.value = msg
        }
    }
}
