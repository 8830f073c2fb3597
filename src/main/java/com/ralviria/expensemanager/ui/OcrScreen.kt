/*
 * On this receipt screen, an image from the system picker is read by TesseractOcr and a best
 * amount is taken from the text; the user then confirms the amount, category and account before an
 * expense is stored. The remembered status text drives both the messages and whether the entry
 * card is visible. Recognition runs on a background dispatcher, and its result is applied by the
 * done callback in the screen's scope. Saving writes one Txn through d.repo.addTxn and resets the
 * text fields.
 */
package com.ralviria.expensemanager.ui

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Image
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralviria.expensemanager.data.Txn
import com.ralviria.expensemanager.logic.Money
import com.ralviria.expensemanager.logic.OcrParser
import com.ralviria.expensemanager.logic.TesseractOcr
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun OcrScreen(d: Data, back: () -> Unit) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    var status by remember { mutableStateOf("") }
    // Holds the full recognized text; while it is non-empty, the entry card and the text preview
    // stay visible.
    var raw by remember { mutableStateOf("") }
    // Amount text in major units, filled from the detected amount or typed by hand.
    var amt by remember { mutableStateOf("") }
    val accs = d.accounts.filter { !it.archived && !it.paused }
    // Starts on the first active account. If none exist it stays null and saving is blocked.
    var accId by remember { mutableStateOf(accs.firstOrNull()?.id) }
    var cur by remember { mutableStateOf("AR") }
    // null means no category.
    var cat by remember { mutableStateOf<Long?>(null) }
    var title by remember { mutableStateOf("") }
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        uri ?: return@rememberLauncherForActivityResult
        // Set before recognition starts, so the waiting message shows until done replaces it.
        status = "بقرا الصورة… (ممكن ياخد ثواني)"
        // Runs in the screen's scope once recognition returns, and null means the read failed.
        val done: (String?) -> Unit = { text ->
            if (text == null) {
                // On failure only the status changes, so raw and amt from any earlier image stay
                // in place.
                status = "فشلت قراءة الصورة. اكتب المبلغ بإيدك."
            } else {
                raw = text
                // bestAmount scans the whole recognized text, and null means no amount was found.
                val best = OcrParser.bestAmount(text)
                // An empty field means no amount was detected and the user must type one.
                amt = best?.let { Money.plain(it) } ?: ""
                status = if (best == null) "ملقيتش مبلغ. اكتبه بإيدك." else "لقيت مبلغ. راجعه قبل الحفظ."
            }
        }
        // Text recognition runs off the main thread; the result is applied afterwards
        scope.launch {
            // Picking another image while one is still being read starts a second job, and
            // whichever finishes last sets the fields.
            done(withContext(Dispatchers.Default) { TesseractOcr.read(ctx, uri) })
        }
    }
    Screen("مسح فاتورة (OCR)", back) {
        Text("بتختار صورة فاتورة، والتطبيق بيقرا الأرقام على جهازك من غير إنترنت ومن غير أي خدمة مدفوعة. بيقرا عربي وإنجليزي وأرقام (محرك Tesseract المفتوح). القراءة مش مضمونة 100٪ خصوصًا لو الصورة مش واضحة، فراجع المبلغ دايمًا.", fontSize = 12.sp)
        // The MIME filter limits the picker to images.
        Button(onClick = { launcher.launch("image/*") }, modifier = Modifier.fillMaxWidth()) {
            Icon(Icons.Default.Image, null); Spacer(Modifier.width(6.dp)); Text("اختار صورة فاتورة")
        }
        if (status.isNotEmpty()) Text(status, fontSize = 13.sp)
        // The status check keeps the entry card open even when recognition returned empty text or
        // failed, so the amount can still be typed by hand.
        if (raw.isNotEmpty() || status.startsWith("ملقيتش") || status.startsWith("فشلت")) {
            AppCard {
                NumField("المبلغ", amt) { amt = it }
                TextF("الوصف (اختياري)", title) { title = it }
                Text("التصنيف:")
                // The leading null entry stands for no category.
                ChipRow(listOf<Long?>(null) + d.cats.filter { it.kind == "EXPENSE" }.map { it.id }, cat, { id -> d.cat(id)?.name ?: "بدون تصنيف" }) { cat = it }
                Text("الحساب:")
                // The chip whose account matches accId is shown as selected, and a tap stores only
                // that account's id.
                ChipRow(accs, accs.firstOrNull { it.id == accId }, { it.name }) { accId = it.id }
                // Saving does nothing if the amount fails to parse, is zero or negative, or no
                // account is selected.
                Button(onClick = {
                    val a = Money.parse(amt); val aid = accId
                    if (a == null || a <= 0 || aid == null) return@Button
                    scope.launch {
                        // A blank description falls back to a default title, and the note marks
                        // the expense as coming from this screen.
                        d.repo.addTxn(Txn(uuid = UUID.randomUUID().toString(), type = "EXPENSE", amountMinor = a, title = title.ifBlank { "فاتورة" }, categoryId = cat, accountId = aid, note = "ocr"))
                        // Clearing raw hides the entry card again, since the new status no longer
                        // matches the no-amount prefix. Category and account keep their choices
                        // for the next receipt.
                        raw = ""; amt = ""; title = ""; status = "اتسجّل ✅"
                    }
                }) { Text("سجّل المصروف") }
            }
        }
        // Shown only while raw holds recognized text, so the failure and no-amount states show the
        // card without this preview.
        if (raw.isNotEmpty()) {
            Text("النص اللي اتقرا:", fontSize = 12.sp)
            // Only the first 800 characters are shown to keep the screen short.
            Text(raw.take(800), fontSize = 11.sp)
        }
    }
}
