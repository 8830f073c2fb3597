/*
 * Reads the picked document's bytes off the main thread. A workbook with the ZIP signature goes
 * through Xlsx into CSV text, and any other bytes are decoded as UTF-8 CSV. The parse result then
 * goes into parsed, and msg is cleared.
 */
package com.ralviria.expensemanager.ui

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun importPickedFile(
    ctx: Context,
    uri: Uri,
    parsed: MutableState<com.ralviria.expensemanager.logic.PriceAndImport.Parsed?>,
    msg: MutableState<String>,
) {
    val r = withContext(Dispatchers.IO) {
        try {
            // A missing stream, an empty file or any exception returns null, which is then
            // replaced by a zero-row Parsed carrying a fixed error message.
            val bytes = ctx.contentResolver.openInputStream(uri)?.use { s -> s.readBytes() } ?: return@withContext null
            if (bytes.isEmpty()) return@withContext null
            val isZip = bytes.size > 3 && bytes[0].toInt() == 0x50 && bytes[1].toInt() == 0x4B
            if (isZip) {
                val x = com.ralviria.expensemanager.logic.Xlsx.parse(bytes)
                com.ralviria.expensemanager.logic.PriceAndImport.parseCsv(com.ralviria.expensemanager.logic.Xlsx.toCsv(x.rows))
            } else {
                com.ralviria.expensemanager.logic.PriceAndImport.parseCsv(String(bytes, Charsets.UTF_8))
            }
        } catch (e: Exception) { null }
    }
    parsed.value = r ?: com.ralviria.expensemanager.logic.PriceAndImport.Parsed(emptyList(), 0, "مقدرتش أقرا الملف. لو الملف Excel قديم (.xls) احفظه CSV أو xlsx.")
    msg.value = ""
}
