package com.ralviria.expensemanager.logic

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.googlecode.tesseract.android.TessBaseAPI
import java.io.File
import java.io.FileOutputStream

/**
 * On-device OCR via Tesseract (tess-two). Fully offline.
 *
 * - Everything in [read] is wrapped so no exception (init failure, corrupt data, bad URI,
 *   OOM) can escape; failures yield null.
 * - The TessBaseAPI is only used after a successful init and is released in a finally on
 *   every path.
 */
object TesseractOcr {

    /** Recognized text, or null if OCR couldn't run. Must be called off the main thread. */
    fun read(ctx: Context, uri: Uri): String? = try {
        // Tesseract needs *.traineddata to live as files; extract on first use.
        val tessDir = File(ctx.filesDir, "tessdata").apply { mkdirs() }
        // Both files must exist because init below loads "ara+eng" together.
        for (lang in listOf("ara", "eng")) {
            val f = File(tessDir, "$lang.traineddata")
            // A file under 1,000 bytes is taken as a partial extraction and copied again.
            if (!f.exists() || f.length() < 1000) {
                ctx.assets.open("tessdata/$lang.traineddata").use { input ->
                    FileOutputStream(f).use { input.copyTo(it) }
                }
            }
        }
        val bmp = decode(ctx, uri) ?: return null
        val api = TessBaseAPI()
        try {
            // Tesseract expects the parent directory and looks for a "tessdata" folder inside it.
            if (!api.init(ctx.filesDir.absolutePath, "ara+eng")) null
            else {
                api.setImage(bmp)
                // An empty result becomes "", so null only means OCR could not run.
                api.getUTF8Text() ?: ""
            }
        } finally {
            api.end()
        }
    } catch (_: Throwable) {
        // Swallow everything (incl. Error); the caller treats null as "couldn't read".
        null
    }

    private fun decode(ctx: Context, uri: Uri): Bitmap? {
        // Downsample big phone photos/screenshots so OCR doesn't blow memory.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // This pass reads only the dimensions; if the stream is null they stay negative and sample
        // remains 1.
        ctx.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        val maxDim = maxOf(bounds.outWidth, bounds.outHeight)
        var sample = 1
        // Example: 5,000 px gives 2,500 at sample 2, then 1,250 at sample 4, so sample = 4.
        while (maxDim / sample > 2200) sample *= 2
        val opts = BitmapFactory.Options().apply {
            inSampleSize = sample
            inPreferredConfig = Bitmap.Config.ARGB_8888
        }
        return ctx.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, opts) }
    }
}
