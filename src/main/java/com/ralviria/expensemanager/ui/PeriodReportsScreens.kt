/*
 * Three Compose screens that turn the transactions held in Data into period views. The weekly
 * review builds a summary of the current week through PeriodReports, can read it aloud with a
 * TextToSpeech engine tied to the screen's lifetime, and saves typed answers per week through the
 * repository. The voice search passes spoken or typed text to PeriodReports.voiceQuery and filters
 * transactions by the returned type, period and category name. The tax screen shows a year's
 * income, expense and net with quarterly splits, plus an optional estimate at a percentage the
 * user enters. All three recompute their figures from d.txns on every composition.
 */
package com.ralviria.expensemanager.ui

import android.speech.tts.TextToSpeech
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.sp
import com.ralviria.expensemanager.logic.PeriodReports
import com.ralviria.expensemanager.logic.Ledger
import com.ralviria.expensemanager.logic.Money

// ---- Weekly Review (مراجعة أسبوعية) ----

@Composable
fun WeeklyReviewScreen(d: Data, back: () -> Unit) {
    val ctx = LocalContext.current
    // The current time in epoch milliseconds; both the week summary and weekStart are derived from
    // it.
    val now = System.currentTimeMillis()
    val sym = d.repo.currency
    val wk = PeriodReports.week(d.txns, now)
    // Null when the week has no top category or its id matches no category, and weekText receives
    // that null as it is.
    val topName = d.cat(wk.topCategoryId)?.name
    // Keyed on the currency symbol, so the formatter is rebuilt only when the currency changes.
    val fmt = remember(sym) { { c: Long -> Money.format(c, sym) } }
    val txt = PeriodReports.weekText(wk, topName, fmt)
    // Start of the current week, used below as the storage key for the review answers.
    val weekStart = Ledger.weekStart(now)
    val msg = remember { mutableStateOf("") }
    // Held in state so that the click handler built below can reach the engine created in the
    // effect.
    val tts = remember { mutableStateOf<TextToSpeech?>(null) }
    val ttsReady = remember { mutableStateOf(false) }
    // The engine is created once per screen entry and shut down on leave. Until its init callback
    // reports SUCCESS, ttsReady stays false and the button shows a message instead of speaking.
    DisposableEffect(Unit) {
        // The init callback runs asynchronously. Only a SUCCESS status enables speaking, and any
        // other status leaves ttsReady false.
        val t = TextToSpeech(ctx) { st ->
            if (st == TextToSpeech.SUCCESS) ttsReady.value = true
        }
        tts.value = t
        // stop halts any speech in progress before shutdown releases the engine.
        onDispose { t.stop(); t.shutdown() }
    }
    val prompts = listOf(
        "إيه أكتر حاجة صرفت عليها ومكنتش لازم؟",
        "إيه اللي ممكن توفره الأسبوع الجاي؟",
        "هتحط هدف إيه للأسبوع الجاي؟"
    )
    // Each answer is stored under the week start plus the prompt's index, so reordering or
    // inserting prompts would pair saved answers with the wrong questions.
    val answers = remember { mutableStateListOf(*Array(prompts.size) { d.repo.reviewGet(weekStart, it) }) }

    Screen("المراجعة الأسبوعية", back) {
        AppCard {
            PlainText(txt)
            // The handler is given the summary text along with the shared engine, readiness and
            // message states.
            Button(onClick = WeeklyReviewSpeakClick(txt, tts, ttsReady, msg)) { Text("اسمع الملخص  🔊") }
            if (msg.value.isNotEmpty()) Text(msg.value, fontSize = 12.sp)
        }
        // Every edit updates the shown answer and writes it to the repository at once, so each
        // keystroke is saved.
        prompts.forEachIndexed { i, q ->
            TextF(q, answers[i], singleLine = false, onChange = { v ->
                answers[i] = v
                d.repo.reviewSet(weekStart, i, v)
            })
        }
        Text("إجاباتك بتتحفظ على الجهاز لكل أسبوع.", fontSize = 11.sp)
    }
}

@Composable
fun VoiceSearchScreen(d: Data, back: () -> Unit) {
    val now = System.currentTimeMillis()
    val sym = d.repo.currency
    val spoken = remember { mutableStateOf("") }
    val msg = remember { mutableStateOf("") }
    // Starts the system speech recognizer and reads its list of recognized strings, keeping only
    // the first one.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { r: ActivityResult ->
        val s = r.data?.getStringArrayListExtra(android.speech.RecognizerIntent.EXTRA_RESULTS)?.firstOrNull()
        // A cancelled or empty recognition leaves the previous text untouched.
        if (s != null) spoken.value = s
    }
    // Category names are passed so that voiceQuery can pick a category out of the spoken text.
    val catNames = d.cats.map { it.name }
    // Blank input yields no query, and no results section is drawn.
    val q = if (spoken.value.isBlank()) null else PeriodReports.voiceQuery(spoken.value, catNames)

    Screen("بحث بالصوت", back) {
        Text("قول مثلًا: «وريني مصاريف الأكل الشهر اللي فات» أو «دخل الشهر ده».", fontSize = 12.sp)
        Button(onClick = {
            val i = android.content.Intent(android.speech.RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
                putExtra(android.speech.RecognizerIntent.EXTRA_LANGUAGE_MODEL, android.speech.RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                // Recognition is requested in free-form mode for Arabic as spoken in Egypt.
                putExtra(android.speech.RecognizerIntent.EXTRA_LANGUAGE, "ar-EG")
            }
            msg.value = ""
            runCatching { launcher.launch(i) }.onFailure { msg.value = "التعرف على الصوت مش متاح على الجهاز ده." }
        }) { Text("سؤال بالصوت  🎙") }
        if (msg.value.isNotEmpty()) Text(msg.value, fontSize = 12.sp)
        // Typed text goes into the same state as recognized speech, so both go through the same
        // query parsing.
        TextF("أو اكتب", spoken.value, onChange = { spoken.value = it })

        if (q != null) {
            val (from, to) = PeriodReports.range(q.period, now)
            // Transaction types are compared as the strings INCOME and EXPENSE.
            val type = if (q.income) "INCOME" else "EXPENSE"
            val cat = q.categoryName
            // A null category name means no category filter. Matching by name collects every
            // category that shares that name.
            val catIds = cat?.let { n -> d.cats.filter { it.name == n }.map { it.id }.toSet() }
            val rows = d.txns.filter {
                // Both range ends are inclusive.
                it.type == type && it.ts in from..to && (catIds == null || it.categoryId in catIds)
            }.sortedByDescending { it.ts }
            AppCard {
                val total = rows.sumOf { it.amountMinor }
                // The heading names income or expense, followed by the matched category name when
                // there is one.
                val label = (if (q.income) "الدخل" else "المصروف") + (q.categoryName?.let { " — $it" } ?: "")
                PlainText(label, bold = true, fontSize = 15)
                PlainText("الإجمالي: ${Money.format(total, sym)} — عدد: ${rows.size}", bold = true, fontSize = 17)
            }
            // Only the newest 20 rows are listed, while the total and count above cover all
            // matching rows.
            rows.take(20).forEach { t ->
                AppCard {
                    // A blank title falls back to the category name, and then to a dash when the
                    // category is unknown.
                    PlainText(t.title.ifBlank { d.cat(t.categoryId)?.name ?: "—" }, bold = true)
                    PlainText("${fmtDate(t.ts)}  •  ${Money.format(t.amountMinor, sym)}")
                }
            }
        }
    }
}

// ---- Freelance tax report (تقرير الفريلانس الضريبي) ----

@Composable
fun TaxScreen(d: Data, back: () -> Unit) {
    val sym = d.repo.currency
    // The current calendar year, read from the device clock in the default time zone.
    val nowY = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR)
    // Starts at the current year, and only the chips below change it.
    val year = remember { mutableStateOf(nowY) }
    val pct = remember { mutableStateOf("") }
    // Recomputed from all transactions on each composition for the selected year.
    val report = PeriodReports.tax(d.txns, year.value)
    Screen("تقرير الفريلانس الضريبي", back) {
        Text("ملخص دخل ومصروف السنة وكل ربع. ده ملخص للمراجعة وليس إقرارًا ضريبيًا، والنسبة بتحطها أنت.", fontSize = 12.sp)
        // Only the current year and the two before it are offered.
        ChipRow(listOf(nowY, nowY - 1, nowY - 2), year.value, { it.toString() }) { y: Int -> year.value = y }
        AppCard { TaxRow("إجمالي الدخل المحسوب", report.income, sym); TaxRow("إجمالي المصروف", report.expense, sym); TaxRow("صافي الدخل", report.net, sym, bold = true) }
        report.quarters.forEach { q ->
            AppCard {
                PlainText("الربع ${q.q}", bold = true, fontSize = 15)
                TaxRow("دخل", q.income, sym); TaxRow("مصروف", q.expense, sym); TaxRow("صافي", q.net, sym, bold = true)
            }
        }
        NumField("نسبة الضريبة اللي تحسبها (٪)", pct.value, onChange = { pct.value = it })
        // Empty or unparseable input gives null, so no estimate is shown. Parsed values outside
        // 1..10000 are also ignored.
        Money.parse(pct.value)?.let { p ->
            if (p in 1..10000) {
                // p is at most 10000 here, so toInt keeps its value exactly.
                val est = PeriodReports.taxEstimate(report.net, p.toInt())
                Text("تقدير: ${Money.format(est, sym)} (تقدير حسابي بنسبتك، مش استشارة ضريبية)", fontSize = 13.sp)
            }
        }
        Text("التصدير: من «التقارير والتصدير» تقدر تصدّر العمليات لـ Excel للمحاسب.", fontSize = 11.sp)
    }
}
