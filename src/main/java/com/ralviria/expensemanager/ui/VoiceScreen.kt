/*
 * A voice assistant screen that turns a spoken or typed sentence into a VoiceParser.Parsed result.
 * Speech from the SpeechRecognizer and typed text both go to analyze, which stores the parse,
 * picks a matching category, logs the command and, for balance or month-spend questions, writes an
 * answer from a coroutine. The state holders are created here and passed as objects to analyze and
 * to VoiceScreenColumn, which shows the confirm panel once something has been parsed. listening
 * keeps the talk button disabled until the recognizer reports a result or an error.
 */
package com.ralviria.expensemanager.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.ralviria.expensemanager.data.VoiceCommand
import com.ralviria.expensemanager.logic.Ledger
import com.ralviria.expensemanager.logic.Money
import com.ralviria.expensemanager.logic.VoiceParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun VoiceScreen(d: Data, back: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // The states are kept as objects too, for the confirm panel (VoiceScreenColumn) and analyze.
    val textS = remember { mutableStateOf("") }; var text by textS
    val statusS = remember { mutableStateOf("") }; var status by statusS
    val parsedS = remember { mutableStateOf<VoiceParser.Parsed?>(null) }; var parsed by parsedS
    val answerS = remember { mutableStateOf("") }
    // Paused and archived accounts are not offered as targets, and accId starts null when no
    // account qualifies.
    val accs = d.accounts.filter { !it.archived && !it.paused }
    // Being remembered, the first account is picked only on first composition; later changes to
    // the account list do not reset it.
    val accIdS = remember { mutableStateOf(accs.firstOrNull()?.id) }
    val catS = remember { mutableStateOf<Long?>(null) }
    var listening by remember { mutableStateOf(false) }
    val handsFreeS = remember { mutableStateOf(false) }; var handsFree by handsFreeS
    // Created once per composition and null when the device has no recognition service, so every
    // use has to handle null.
    val recognizer = remember {
        if (SpeechRecognizer.isRecognitionAvailable(context)) SpeechRecognizer.createSpeechRecognizer(context) else null
    }
    // Releases the recognizer when the screen leaves composition; without this the service
    // connection outlives the screen.
    DisposableEffect(Unit) { onDispose { recognizer?.destroy() } }

    // Sets listening before starting, and only the listener's onResults or onError sets it back to
    // false.
    val start: () -> Unit = {
        if (recognizer == null) status = "التعرف على الصوت مش متاح على الجهاز ده. اكتب الجملة تحت."
        else {
            // The listener is set again on each start and replaces the previous one.
            recognizer.setRecognitionListener(object : RecognitionListener {
                override fun onReadyForSpeech(params: Bundle?) {}
                override fun onBeginningOfSpeech() {}
                override fun onRmsChanged(rmsdB: Float) {}
                override fun onBufferReceived(buffer: ByteArray?) {}
                override fun onEndOfSpeech() {}
                // An error only ends listening and leaves status and text as they were.
                override fun onError(error: Int) { listening = false }
                override fun onResults(results: Bundle?) {
                    listening = false
                    // Only the top hypothesis is used. A missing or empty list leaves the text
                    // field unchanged.
                    val r = results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.firstOrNull()
                    if (r != null) {
                        text = r
                        // A spoken result is analyzed at once, and the status line still asks the
                        // user to review it.
                        analyze(d, scope, parsedS, answerS, catS, r)
                        status = "تمام، دي اللي سمعتها - راجعها واضغط تحليل"
                    }
                }
                override fun onPartialResults(partialResults: Bundle?) {}
                override fun onEvent(eventType: Int, params: Bundle?) {}
            })
            listening = true
            // Free-form model with Egyptian Arabic as the language tag, to match the phrasing in
            // the examples.
            recognizer.startListening(Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM).putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ar-EG"))
        }
    }
    // The microphone permission is requested only when missing, and a grant goes straight into
    // start.
    val perm = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { ok ->
        if (ok) start() else status = "من غير إذن المايك اكتب الجملة تحت."
    }

    Screen("المساعد الصوتي", back) {
        Text("قول مثلًا: «صرفت ٥٠ على بنزين» أو «قبضت ٥٠٠٠ مرتب» أو «رصيدي كام». مفيش حاجة بتتسجل غير بعد ما تأكد.", fontSize = 13.sp)
        Button(onClick = {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) start()
            else perm.launch(Manifest.permission.RECORD_AUDIO)
        }, modifier = Modifier.fillMaxWidth(), enabled = !listening) {
            Text(if (listening) "جاري التسجيل..." else "اتكلم")
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            // This screen only toggles the value; it reaches VoiceScreenColumn through handsFreeS.
            Switch(checked = handsFree, onCheckedChange = { handsFree = it })
            Spacer(Modifier.width(8.dp))
            Column {
                Text("وضع بدون لمس", fontWeight = FontWeight.Bold, fontSize = 14.sp)
                Text("بيفضل سامع بعد كل عملية، والتسجيل لسه محتاج تأكيد", fontSize = 11.sp)
            }
        }
        if (status.isNotEmpty()) Text(status, fontSize = 12.sp)
        TextF("أو اكتب الجملة", text, onChange = { text = it })
        // Typed text goes through the same analyze path as speech, including the logging.
        OutlinedButton(onClick = { analyze(d, scope, parsedS, answerS, catS, text) }, modifier = Modifier.fillMaxWidth()) { Text("تحليل") }
        // The confirm panel is built only after a parse exists, and it is rebuilt from the current
        // state holders on each recomposition.
        parsed?.let { p ->
            AppCard {
                with(VoiceScreenColumn(p, d, accs, answerS, catS, accIdS, scope, start, textS, parsedS, statusS, handsFreeS)) { Content() }
            }
        }
    }
}

/**
 * The parse, the cleared answer and the category are set at once on the caller's thread; logging
 * and any computed answer follow later in the coroutine.
 */
fun analyze(d: Data, scope: CoroutineScope, parsed: MutableState<VoiceParser.Parsed?>, answer: MutableState<String>, cat: MutableState<Long?>, s: String) {
    val p = VoiceParser.parse(s)
    parsed.value = p
    // Clears the previous query's answer so it does not show under the new parse.
    answer.value = ""
    // Every kind other than INCOME, including UNKNOWN and BALANCE, is matched against expense
    // categories.
    val cats = d.cats.filter { it.kind == if (p.kind == VoiceParser.Kind.INCOME) "INCOME" else "EXPENSE" }
    // The category is matched against the whole sentence, using id and name pairs of the chosen
    // kind.
    cat.value = VoiceParser.matchCategory(s, cats.map { it.id to it.name })
    // Every analysis is logged, typed or spoken. UNKNOWN is stored as FAILED and everything
    // else as PENDING.
    scope.launch {
        // تسجيل العملية في سجل الأوامر الصوتية
        d.repo.db.misc().addVoice(VoiceCommand(text = s, parsed = p.kind.name, status = if (p.kind == VoiceParser.Kind.UNKNOWN) "FAILED" else "PENDING"))
        // Transactions are fetched inside the coroutine after the log entry is written.
        val txns = d.repo.db.txns().live()
        when (p.kind) {
            VoiceParser.Kind.BALANCE -> {
                // This total includes paused accounts, unlike the voice screen's account list, which
                // also hides paused ones.
                val accs = d.accounts.filter { !it.archived }
                // Balances per account from Ledger.balances are added into one total across all
                // accounts that are not archived.
                answer.value = "إجمالي رصيدك ${Money.format(Ledger.balances(accs, txns).values.sum(), d.repo.currency)}"
            }
            VoiceParser.Kind.MONTH_SPEND -> {
                // Sums amountMinor of expenses timestamped at or after Ledger.monthStart of
                // now, then formats in the repo currency.
                val m = Ledger.monthStart(System.currentTimeMillis())
                // Only EXPENSE entries count; with m at the month start, an expense timestamped
                // exactly at m is included and one a millisecond earlier is not.
                answer.value = "صرفت الشهر ده ${Money.format(txns.filter { it.type == "EXPENSE" && it.ts >= m }.sumOf { it.amountMinor }, d.repo.currency)}"
            }
            else -> {}
        }
    }
}
