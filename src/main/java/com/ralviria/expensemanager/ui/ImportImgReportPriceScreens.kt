/*
 * Three screens: a statement import, a shareable monthly image report and a unit price comparison.
 * Each keeps its form and message in remembered state, which survives recomposition but not
 * leaving the screen. On the import screen, the file picker fills a parse result that decides
 * whether an error or the preview card is shown, and the import itself is left to
 * ImportScreenContent. The import and report buttons get their click handlers from helper
 * functions that receive the state they need. The price comparison is recomputed on every
 * recomposition from four text fields, and it shows a savings total that starts from the repo
 * value and that PriceScreenResult can change.
 */
package com.ralviria.expensemanager.ui

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.ralviria.expensemanager.logic.PriceAndImport
import com.ralviria.expensemanager.logic.Money
import kotlinx.coroutines.launch

@Composable
fun ImportScreen(d: Data, back: () -> Unit) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // Read on each composition and passed to the preview for formatting.
    val cur = d.repo.currency
    // Stays null until a file has been picked and parsed, and ImportScreenContent receives this
    // same state object.
    val parsed = remember { mutableStateOf<PriceAndImport.Parsed?>(null) }
    val msg = remember { mutableStateOf("") }
    // Archived and paused accounts are never offered as import targets.
    val accList = d.accounts.filter { !it.archived && !it.paused }
    // remember keeps the first active account from the first composition only. Later changes to
    // accList don't reset it. It is null when no account is active.
    val accId = remember { mutableStateOf(accList.firstOrNull()?.id) }
    // GetContent gives null when the user cancels, and then nothing runs. The import runs in this
    // composition's scope, so it is cancelled if the screen leaves composition.
    val pick = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) scope.launch { importPickedFile(ctx, uri, parsed, msg) }
    }
    Screen("استيراد كشف حساب", back) {
        Text("بيدعم CSV و Excel (.xlsx، أول شيت). لازم فيه أعمدة: التاريخ، المبلغ (أو مدين ودائن)، والبيان. الموجب دخل والسالب مصروف. ملفات PDF و .xls القديمة مش مدعومة.", fontSize = 12.sp)
        // ImportPickLauncher builds the click handler from the picker launcher, so the button
        // holds no picking logic itself.
        Button(onClick = ImportPickLauncher(pick)) { Text("اختر ملف") }
        val p = parsed.value
        if (p != null) {
            // A parse error replaces the preview, so an invalid file can't be imported.
            if (p.error != null) Text(p.error, color = MaterialTheme.colorScheme.error)
            else AppCard {
                ImportScreenContent(p, cur, accList, accId, scope, d, msg, parsed)
            }
        }
        // Messages from importPickedFile and from ImportScreenContent both land in msg and show
        // below the preview.
        if (msg.value.isNotEmpty()) Text(msg.value)
    }
}

@Composable
fun ImgReportScreen(d: Data, back: () -> Unit) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // Holds the latest outcome text from ImgReportLauncher, which is shown in the error color.
    val msg = remember { mutableStateOf("") }
    Screen("تقرير مصوّر", back) {
        Text("بيعمل صورة بملخص الشهر ده (الدخل والمصروف والصافي وأكبر البنود) وتشاركها واتساب أو أي تطبيق. هتشوف المبالغ، فشاركها لحد تثق فيه.", fontSize = 12.sp)
        // ImgReportLauncher receives the scope, context and data, so the build-and-share work can
        // run when the button is tapped.
        Button(onClick = ImgReportLauncher(scope, ctx, d, msg)) { Text("اعمل وشارك التقرير") }
        if (msg.value.isNotEmpty()) Text(msg.value, color = MaterialTheme.colorScheme.error)
    }
}

@Composable
fun PriceScreen(d: Data, back: () -> Unit) {
    val cur = d.repo.currency
    // Both quantities start at "1", so entering only the two prices compares them as single units.
    val priceA = remember { mutableStateOf("") }
    val qtyA = remember { mutableStateOf("1") }
    val priceB = remember { mutableStateOf("") }
    val qtyB = remember { mutableStateOf("1") }
    // savedTotal is read once. After that the running total lives in this state, which
    // PriceScreenResult updates.
    val saved = remember { mutableStateOf(d.repo.savedTotal) }
    val note = remember { mutableStateOf("") }
    Screen("مقارنة سعر", back) {
        Text("اكتب سعر وكمية (وزن أو عدد) لكل خيار ونقارن سعر الوحدة.", fontSize = 12.sp)
        AppCard { PriceScreenFields(priceA, qtyA) }
        // PriceScreenFields is called here with named arguments, and the content it returns is
        // then invoked with the card's own receiver.
        AppCard { PriceScreenFields(pb = priceB, qb = qtyB)(this) }
        // A blank or unparsable price or quantity becomes zero instead of being skipped, so a
        // half-filled form still reaches comparePrice. The comparison card appears only when
        // comparePrice returns non-null.
        val pa = Money.parse(priceA.value) ?: 0L
        // Quantities may use the Arabic decimal separator.
        val qA = Money.toWesternDigits(qtyA.value).replace('٫','.').toDoubleOrNull() ?: 0.0
        // Option B is parsed the same way as option A, so a quantity typed as "2٫5" becomes "2.5"
        // after the replace step and then 2.5.
        val pb = Money.parse(priceB.value) ?: 0L
        val qB = Money.toWesternDigits(qtyB.value).replace('٫','.').toDoubleOrNull() ?: 0.0
        // This reruns on every recomposition, so the result follows each keystroke.
        val r = PriceAndImport.comparePrice(pa, qA, pb, qB)
        if (r != null) AppCard {
            // The result card receives the saved and note states so it can update the shown total
            // and the note line.
            PriceScreenResult(r, cur, priceA, qtyA, qtyB, d, saved, note)(this)
        }
        // This shows the remembered total, not a fresh read of the repo.
        Text("إجمالي اللي وفّرته بالمقارنة: " + Money.format(saved.value, cur), fontWeight = FontWeight.Bold)
        if (note.value.isNotEmpty()) Text(note.value, fontSize = 12.sp)
        Text("التوفير ده عدّاد متابعة بس، مبيتحسبش في الحسابات.", fontSize = 11.sp)
    }
}
