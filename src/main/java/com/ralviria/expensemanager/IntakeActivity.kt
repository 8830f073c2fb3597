/*
 * Receives a transaction sent as string extras by another app and shows it in a right-to-left
 * Compose screen so the user can confirm recording it. The caller's package name and its SHA-256
 * signing-certificate digests go to Intake.callerAllowed, and the extras go to Intake.parse, both
 * once in onCreate before any UI is built. If a PIN hash is stored, LockScreen is shown first. The
 * confirm button calls repo.addExternal in a coroutine and sets RESULT_OK only when a new row was
 * stored.
 */
package com.ralviria.expensemanager

import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import com.ralviria.expensemanager.logic.Intake
import com.ralviria.expensemanager.logic.Money
import com.ralviria.expensemanager.ui.EmTheme
import com.ralviria.expensemanager.ui.LockScreen
import java.security.MessageDigest
import kotlinx.coroutines.launch

/**
 * شاشة استقبال عملية جاية من تطبيق تاني: بتعرض بيانات العملية وتسجلها لما المستخدم
 * يأكد. لازم الـPIN لو متحدد قبل ما تظهر البيانات.
 */
class IntakeActivity : FragmentActivity() {
 override fun onCreate(savedInstanceState: Bundle?) {
  super.onCreate(savedInstanceState)
  val repo = (application as EmApp).repo
  // callingActivity is null unless this activity was started for a result. Because plain let is
  // used rather than ?.let, a null package still reaches callerAllowed, and certDigests returns an
  // empty list for it.
  val trusted = callingActivity?.packageName.let { Intake.callerAllowed(it, certDigests(it)) }
  // The takeIf on the ts extra turns a missing timestamp into null, while an explicit value of 0
  // is still passed on as 0.
  val tx = Intake.parse(
   intent.getStringExtra("externalId"),
   intent.getStringExtra("source"),
   intent.getStringExtra("type"),
   intent.getStringExtra("amount"),
   intent.getStringExtra("title"),
   intent.getStringExtra("category"),
   intent.getLongExtra("ts", 0L).takeIf { intent.hasExtra("ts") },
  )
  setContent {
   // الشاشة لازم تفضل عربي (RTL) زي بقية التطبيق
   CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
    EmTheme(repo.theme) {
     // Unlocked starts true only when no PIN hash is stored. The remembered flags live in the
     // composition, so they reset if the activity is recreated and the lock screen shows again.
     var unlocked by remember { mutableStateOf(repo.pinHash == null) }
     var msg by remember { mutableStateOf("") }
     var done by remember { mutableStateOf(false) }
     val scope = rememberCoroutineScope()
     if (!unlocked) {
      LockScreen(repo, this@IntakeActivity, onUnlock = { unlocked = true })
     } else {
      Column(Modifier.fillMaxSize().padding(24.dp), Arrangement.Center, Alignment.Start) {
       Text("عملية جاية من تطبيق تاني", fontSize = 20.sp)
       // The branches are checked in order, so an untrusted caller is rejected before demo mode or
       // the parsed data are considered, and its transaction details are never shown.
       when {
        // المُستدعي لازم يكون مسموح له (اسم الحزمة وبصمة التوقيع)
        !trusted -> {
         Text("التطبيق اللي بعت العملية مش مسموح له (أو مفتحش بالطريقة الصح). متسجلتش.")
         Button(onClick = { finish() }) { Text("إغلاق") }
        }
        // في العرض التجريبي مش بنسجل عمليات جاية
        repo.demo -> {
         Text("التطبيق في العرض التجريبي. اقفله الأول من الإعدادات.")
         Button(onClick = { finish() }) { Text("إغلاق") }
        }
        tx == null -> {
         Text("البيانات الجاية ناقصة أو غلط، فمتسجلتش.")
         Button(onClick = { finish() }) { Text("إغلاق") }
        }
        else -> {
         Spacer(Modifier.height(12.dp))
         // Any type other than "INCOME" is labelled as an expense.
         val typeLabel = if (tx.type == "INCOME") "دخل" else "مصروف"
         Text("$typeLabel ${Money.format(tx.amountMinor, repo.currency)}", fontSize = 24.sp)
         if (tx.title.isNotBlank()) Text(tx.title)
         Text("المصدر: ${tx.source}", fontSize = 12.sp)
         if (msg.isNotEmpty()) Text(msg)
         Spacer(Modifier.height(16.dp))
         // After one attempt, whether it succeeded, was a duplicate or failed, the record and
         // cancel row is replaced by a single close button.
         if (!done) {
          Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
           Button(onClick = {
            scope.launch {
             // idempotent بالـ externalId، فضغطة مزدوجة مش هتكرر العملية.
             msg = try {
              val txId = repo.addExternal(
               tx.externalId,
               tx.source,
               tx.type,
               tx.amountMinor,
               tx.title,
               tx.category,
               null,
               tx.ts,
              )
              // addExternal بترجع -1 لما الـ externalId كان متسجل قبل كده
              if (txId != -1L) setResult(RESULT_OK)
              // For a duplicate, setResult is never called, so the caller receives the default
              // RESULT_CANCELED.
              if (txId == -1L) "العملية دي اتسجّلت قبل كده، متكررتش."
              else "اتسجّلت ✅"
             } catch (e: Exception) {
              "مقدرتش أسجّل: لازم يكون عندك حساب."
             }
             // Done is set after both the success and failure paths, so a failed save cannot be
             // retried from this screen.
             done = true
            }
           }) { Text("سجّل") }
           OutlinedButton(onClick = { finish() }) { Text("إلغاء") }
          }
         } else {
          Button(onClick = { finish() }) { Text("إغلاق") }
         }
        }
       }
      }
     }
    }
   }
  }
 }

 /**
  * بصمات SHA-256 لشهادات توقيع المُستدعي. فاضية لو مفيش حزمة أو التوقيع
  * مش مقروء أو ليها أكتر من موقّع.
  */
 private fun certDigests(pkg: String?): List<String> {
  if (pkg == null) return emptyList()
  return try {
   // From API 28 on, a single signer's certificate history is used, so a key that was rotated out
   // still contributes a digest. Older versions read the deprecated signatures array.
   val signers: Array<Signature>? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
    val info = packageManager.getPackageInfo(pkg, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo
    // بنعتمد على التوقيع بس لو الحزمة ليها موقّع واحد
    if (info == null || info.hasMultipleSigners()) emptyArray()
    else info.signingCertificateHistory
   } else {
    @Suppress("DEPRECATION")
    packageManager.getPackageInfo(pkg, PackageManager.GET_SIGNATURES).signatures
   }
   // If signers is null, the !! throws, and the catch below turns that into an empty list.
   signers!!.map { sig ->
    val digest = MessageDigest.getInstance("SHA-256").digest(sig.toByteArray())
    // Each byte becomes two lowercase hex digits, for example 0x0a becomes "0a", so a 32-byte
    // digest yields a 64-character string.
    digest.joinToString("") { "%02x".format(it) }
   }
  } catch (e: Exception) {
   // Any lookup failure, such as the package not being installed, yields an empty list instead of
   // crashing onCreate.
   emptyList()
  }
 }
}
