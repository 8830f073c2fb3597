/*
 * Holds the simplified home screen, the help, updates and ownership screens, and two small
 * objects, Guide and T, that reshape text lists from EasyHomeHelpUpdatesTexts for display. The
 * screens read Data and Repo for balances and any stored pending update, move on through the go or
 * back callbacks, and keep only short-lived UI state such as the balance toggle and the running
 * update check. The updates screen runs UpdateCheck in a coroutine and draws whichever
 * Updater.Result comes back.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralviria.expensemanager.logic.Ledger
import com.ralviria.expensemanager.logic.Money
import com.ralviria.expensemanager.logic.UpdateCheck
import com.ralviria.expensemanager.logic.Updater
import kotlinx.coroutines.launch

/** Simple home screen: total balance (hidden by default) and large shortcut buttons. */
@Composable fun EasyHomeScreen(d: Data, go: (Route) -> Unit) {
    // Archived accounts are left out of the total. With no active accounts the sum is zero.
    val total = Ledger.balances(d.accounts.filter { !it.archived }, d.txns).values.sum()
    // Plain remember, not rememberSaveable, so the balance goes back to hidden whenever the screen
    // is recreated, for example on rotation.
    var showBal by remember { mutableStateOf(false) }
    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
        // The balance text below is replaced by a fixed mask until the toggle is pressed.
        Text("معاك دلوقتي", fontSize = 20.sp)
        Text(if (showBal) Money.format(total, d.repo.currency) else "••••••",
            fontSize = 38.sp, fontWeight = FontWeight.Bold)
        // The toggle only flips local state and writes nothing to repo, unlike HomeScreen, which
        // saves hideBalance.
        OutlinedButton(onClick = { showBal = !showBal }, modifier = Modifier.fillMaxWidth().height(52.dp)) {
            Text(if (showBal) "اخفي الرصيد" else "اظهر الرصيد", fontSize = 18.sp)
        }
        // AddTx carries the type string that AddTxScreen uses as the initial type of a new
        // transaction.
        BigRouteButton(go, "➖ صرفت فلوس", Route.AddTx("EXPENSE"))
        BigRouteButton(go, "➕ قبضت فلوس", Route.AddTx("INCOME"))
        BigRouteButton(go, "🎤 قول بصوتك", Route.Voice)
        BigRouteButton(go, "🧾 حركاتي", Route.Txs)
        OutlinedButton(onClick = { go(Route.More) }, modifier = Modifier.fillMaxWidth().height(60.dp)) {
            Text("⚙️ كل الأدوات والتقارير", fontSize = 18.sp)
        }
    }
}
/**
 * Shared 76dp full-width style, so every shortcut on the home screen is the same large target.
 */
@Composable private fun BigRouteButton(go: (Route) -> Unit, text: String, route: Route) {
    Button(onClick = { go(route) }, modifier = Modifier.fillMaxWidth().height(76.dp)) { Text(text, fontSize = 24.sp) }
}

/**
 * A sheet's link line is drawn only when the link is non-null.
 */
@Composable fun HelpScreen(back: () -> Unit) = Screen("المساعدة", back, content = { Guide.Sheets.forEach { s -> AppCard { Text(s.title, fontWeight = FontWeight.Bold); Text(s.body, fontSize = 13.sp); if (s.link != null) Text("الرابط: " + s.link, fontSize = 12.sp) } } })

@Composable fun UpdatesScreen(d: Data, back: () -> Unit) {
    // This scope is cancelled when the screen leaves composition, so a check still running is
    // dropped along with its result.
    val scope = androidx.compose.runtime.rememberCoroutineScope(); val ctx = androidx.compose.ui.platform.LocalContext.current
    // A null result means no check has run yet, and the when below then draws nothing. The busy
    // flag disables the button while a check is in flight, so only one runs at a time.
    var res by remember { mutableStateOf<Updater.Result?>(null) }; var busy by remember { mutableStateOf(false) }
    // The pending-update card is built only from values stored in repo, so it shows even before
    // any check runs on this screen.
    Screen("التحديثات", back, content = {
        if (d.repo.pendingUpdateCode > 25) AppCard { Text("في تحديث متاح: ${d.repo.pendingUpdateName}", fontWeight = FontWeight.Bold); if (d.repo.pendingUpdateNotes.isNotBlank()) Text(d.repo.pendingUpdateNotes, fontSize = 13.sp)
            // Only an https address from the repo is opened; anything else falls back to the fixed
            // default address, so the button always has a target.
            val pu = if (d.repo.pendingUpdateUrl.startsWith("https://")) d.repo.pendingUpdateUrl else "https://updates.example/expense-manager.apk"
            // ACTION_VIEW hands the address to whatever app handles it, usually a browser, which
            // does the download outside the app.
            Button(onClick = { ctx.startActivity(android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(pu))) }, modifier = Modifier.fillMaxWidth()) { Text("تحميل التحديث") }
            // The same install note follows each download button on this screen.
            Text("بعد التحميل ثبّتها فوق النسخة الحالية وبياناتك هتفضل زي ما هي.", fontSize = 12.sp) }
        Button(onClick = { busy = true; scope.launch { res = UpdateCheck.run(ctx, d.repo, true); busy = false } }, modifier = Modifier.fillMaxWidth(), enabled = !busy) { Text(if (busy) "بشوف…" else "شوف في تحديث جديد") }
        when (val r = res) {
            is Updater.Result.Available -> AppCard { Text("في نسخة جديدة ${r.info.name}", fontWeight = FontWeight.Bold); if (r.info.notes.isNotBlank()) Text(r.info.notes, fontSize = 13.sp); if (r.info.url.startsWith("https://")) Button(onClick = { ctx.startActivity(android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(r.info.url))) }) { Text("تحميل التحديث") }
                // In the result card the download button appears only for an https address and has
                // no fallback, so any other address leaves just this note.
                Text("بعد التحميل ثبّتها فوق النسخة الحالية وبياناتك هتفضل زي ما هي.", fontSize = 12.sp) }
            is Updater.Result.UpToDate -> Text("معاك آخر نسخة ✅")
            is Updater.Result.NotConfigured -> Text("رابط التحديثات لسه ما اتظبطش. هيتفعّل لما صفحة التحديثات تتجهّز.")
            is Updater.Result.Error -> Text(r.msg, color = MaterialTheme.colorScheme.error)
            else -> {}
        }
        Text("النسخة الحالية: 0.22.1", fontSize = 18.sp, fontWeight = FontWeight.Bold)
        AppCard { T.changelog.forEach { c -> Text("الإصدار " + c.first, fontWeight = FontWeight.Bold, fontSize = 15.sp); Text(c.second.joinToString(" • "), fontSize = 13.sp); Divider() } }
        Text("التطبيق بيفحص التحديثات لوحده كل 6 ساعات وكمان أول ما تفتحه، وبيوصلك إشعار «تحديث متاح» وبيبان هنا فوق. مبنبعتش أي بيانات منك، والتحديث بيتثبّت بإذنك وفوق النسخة الحالية.", fontSize = 12.sp)
    })
}

/**
 * Static text only, with no state and no data access.
 */
@Composable fun IpScreen(back: () -> Unit) = Screen("حقوق الملكية", back, content = { Text("© حقوق الملكية الفكرية ٢٠٢٦", fontWeight = FontWeight.Bold); Text("جميع حقوق البرمجيات وتطويرها محفوظة لصاحب التطبيق. يمنع:") ; Text("• نسخ الكود او جزء منه او تعديله او اعادة نشره او عرضه كعمل منسوب الى غير صاحبه.\n• بيع او تأجير النسخة الاصلية.\n• تعديل التطبيق ونشر نسخته على متاجر اخرى.") ; Text("مسموح بالاستخدام الشخصي (غالباً) وفق السياسة المعتمدة. الانظمة والاشعار الاخرى تبقى على الانظمة والمتاجر والمصادر الخارجية ولا تعني تنازلا عن حقك.") })

/** Help topics, one sheet each; a sheet may point at a link. */
object Guide {
    // link defaults to null, and Sheets never passes one, so HelpScreen never draws a link line
    // for these sheets.
    class Sheet(val title: String, val body: String, val link: String? = null)
    // Built once, on first access to Guide, from the helpTopics pairs in their list order.
    val Sheets: List<Sheet> = EasyHomeHelpUpdatesTexts.helpTopics.map { (title, body) -> Sheet(title, body) }
}

/** Texts: the changelog as (version, its changes), newest first. */
object T {
    /**
     * Each entry is split at the first ": " into a version and a summary, and the summary is split
     * on the Arabic comma and space. For example, "0.13.0: تحليل وتوقعات" has no such comma and
     * gives ("0.13.0", a one-item list). An entry without ": " yields the whole line for both
     * parts, because substringBefore and substringAfter return the whole string when the delimiter
     * is missing.
     */
    val changelog: List<Pair<String, List<String>>> =
        EasyHomeHelpUpdatesTexts.changelog.map { it.substringBefore(": ") to it.substringAfter(": ").split("، ") }
}
