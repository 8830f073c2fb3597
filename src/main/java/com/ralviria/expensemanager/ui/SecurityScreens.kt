/*
 * Handles the app lock and the backup tools. LockScreen compares a typed PIN with repo.pinHash
 * through Security.checkPin, counts misses in repo.failCount, sets repo.lockedUntil after repeated
 * failures and can also unlock through a fingerprint prompt. SecurityScreen creates the state
 * holders and the file picker and passes them to securityPinCard, which sets or removes the PIN
 * and the fingerprint switch, and to securityContent, which makes and shares an encrypted backup.
 * Restoring takes two steps: the picker stores a Uri in pendingUri, and a later confirm reads the
 * file and hands its bytes to Security.stageRestore together with the password from the shared
 * field.
 */
package com.ralviria.expensemanager.ui

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.ralviria.expensemanager.logic.Profiles
import com.ralviria.expensemanager.logic.Export
import com.ralviria.expensemanager.logic.Repo
import com.ralviria.expensemanager.logic.Security
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** محتوى الأمان (نسخة مشفّرة + استعادة بكلمة سر). */
internal fun securityContent(
    repo: Repo,
    bpass: MutableState<String>,
    scope: CoroutineScope,
    bmsg: MutableState<String>,
    ctx: Context,
    picker: ManagedActivityResultLauncher<String, Uri?>,
    pendingUri: MutableState<Uri?>
): @Composable ColumnScope.() -> Unit = {
    Text("نسخة احتياطية مشفّرة", fontSize = 16.sp)
    Text(
        "بتتشفّر بكلمة سر من عندك (AES-256). لو ضاعت الكلمة النسخة مش هتتفتح أبدًا.",
        fontSize = 12.sp
    )
    OutlinedTextField(
        value = bpass.value,
        onValueChange = { bpass.value = it },
        label = { Text("كلمة السر") },
        singleLine = true,
        visualTransformation = PasswordVisualTransformation()
    )
    Button(onClick = {
        if (bpass.value.length < 8) {
            // Passwords shorter than 8 characters are rejected before any coroutine starts, so no
            // backup file is created for them.
            bmsg.value = "كلمة السر قصيرة"
        } else {
            // The coroutine runs in the scope passed in by SecurityScreen, so it is cancelled if
            // that screen leaves composition.
            scope.launch {
                try {
                    // The password is read when the coroutine runs, from the same field that
                    // restore uses.
                    val f = Security.makeBackup(ctx, repo, bpass.value)
                    Export.share(ctx, f, "application/octet-stream")
                    // The timestamp is recorded only after both makeBackup and share return
                    // without throwing, so a failed backup leaves the previous lastBackup value
                    // untouched.
                    repo.lastBackup = System.currentTimeMillis()
                    bmsg.value = "النسخة جاهزة، احفظها في مكان آمن"
                } catch (e: Exception) {
                    // Any exception from makeBackup or share ends here with one message, and the
                    // exception itself is not shown.
                    bmsg.value = "فشل عمل النسخة"
                }
            }
        }
    }) { Text("عمل نسخة احتياطية") }
    Divider()
    OutlinedButton(onClick = { picker.launch("*/*") }) { Text("استعادة من ملف") }
    if (pendingUri.value != null) {
        Text(
            "اتختار ملف. اكتب كلمة السر فوق ودوس تأكيد. الاستعادة بتمسح البيانات الحالية.",
            fontSize = 12.sp
        )
        // The password is read from the shared field when tapped, not when the file was picked.
        Button(onClick = {
            scope.launch {
                val bytes = try {
                    // pendingUri is not cleared after confirming, so the confirm button stays and
                    // can be pressed again with a different password.
                    pendingUri.value?.let { u ->
                        ctx.contentResolver.openInputStream(u)?.use { it.readBytes() }
                    }
                } catch (e: Exception) {
                    // Any failure while opening or reading the stream becomes null, giving the
                    // same message as a provider that returned no stream.
                    null
                }
                bmsg.value = when {
                    bytes == null -> "مقدرتش أقرا الملف"
                    // Null is checked first, so stageRestore only ever receives bytes that were
                    // actually read; a false result is shown as either a wrong password or a file
                    // not produced by the app.
                    Security.stageRestore(ctx, bytes, bpass.value, repo.dbFileName()) ->
                        "الملف سليم. اقفل التطبيق خالص وافتحه تاني عشان الاستعادة تتطبق."
                    else -> "كلمة السر غلط أو الملف مش نسخة من التطبيق"
                }
            }
        }) { Text("تأكيد الاستعادة") }
    }
    if (bmsg.value.isNotEmpty()) Text(bmsg.value, fontSize = 12.sp)
    Text(
        "النسخة بتشمل كل البيانات (حسابات، عمليات، ديون…) لكن مش الإعدادات.",
        fontSize = 11.sp
    )
    Text(
        "النسخة بتاخد الملف الشخصي الشغال بس (الحالي: " +
            Profiles.displayName(repo.profile) + ")، والاستعادة بترجع على نفس الملف الشخصي.",
        fontSize = 11.sp
    )
}

/**
 * Returns true only when canAuthenticate reports success for BIOMETRIC_WEAK; any other status
 * gives false. Both the settings switch and the lock screen check this before offering a
 * fingerprint.
 */
internal fun canBio(context: Context): Boolean {
    val bm = BiometricManager.from(context)
    return bm.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS
}

/**
 * Only success is handled. A failed scan, an error or the negative button leaves the user on the
 * PIN field.
 */
private fun promptBio(activity: FragmentActivity, onOk: () -> Unit) {
    // The callback runs on the main executor, so onOk is called on the main thread and can change
    // Compose state.
    val prompt = BiometricPrompt(
        activity, ContextCompat.getMainExecutor(activity),
        object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(r: BiometricPrompt.AuthenticationResult) {
                onOk()
            }
        }
    )
    // With BIOMETRIC_WEAK alone and no device credential, the builder requires negative button
    // text.
    val info = BiometricPrompt.PromptInfo.Builder()
        .setTitle("إدارة المصروفات")
        .setSubtitle("افتح ببصمتك")
        .setNegativeButtonText("استخدم الرقم السري")
        .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK)
        .build()
    // Shows the system dialog; the result comes back only through the callback above.
    prompt.authenticate(info)
}

@Composable
fun LockScreen(repo: Repo, act: FragmentActivity, onUnlock: () -> Unit) {
    var pin by remember { mutableStateOf("") }
    var msg by remember { mutableStateOf("") }
    // now is kept as state so the remaining wait recomputes when the ticker below updates it.
    var now by remember { mutableStateOf(System.currentTimeMillis()) }
    // With the Unit key this runs once, on first composition, so the fingerprint prompt appears
    // without a tap.
    LaunchedEffect(Unit) {
        if (repo.biometric && canBio(act)) promptBio(act, onUnlock)
    }
    // Ticks every second so the remaining lockout time stays current
    LaunchedEffect(repo.lockedUntil) {
        // The loop ends only when the effect is cancelled, either when the screen leaves
        // composition or when a different repo.lockedUntil value is read on recomposition, which
        // restarts it.
        while (true) {
            now = System.currentTimeMillis(); delay(1000)
        }
    }
    // This is whole seconds left, truncated, so 29,500 ms shows 29. Once lockedUntil has passed it
    // stays at 0 instead of going negative.
    val wait = ((repo.lockedUntil - now) / 1000).coerceAtLeast(0)
    Column(
        Modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("🔒", fontSize = 48.sp); Text("إدارة المصروفات", fontSize = 22.sp)
        Spacer(Modifier.height(16.dp))
        OutlinedTextField(
            pin,
            {
                // Edits that are longer than 8 characters or contain a non-digit are dropped, so
                // pin keeps its last valid value.
                if (it.length <= 8 && it.all { c -> c.isDigit() }) pin =
                    it
            },
            label = { Text("الرقم السري") },
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
            singleLine = true
        )
        // The lockout message takes priority over the wrong-PIN message while a wait is running.
        if (wait > 0) Text(
            "جرّبت كتير غلط. استنى $wait ثانية.",
            color = MaterialTheme.colorScheme.error
        ) else if (msg.isNotEmpty()) Text(msg, color = MaterialTheme.colorScheme.error)
        Spacer(Modifier.height(12.dp))
        // The button needs at least 4 digits and no active wait; the return@Button guard repeats
        // the wait check for a click that arrives before recomposition.
        Button(
            onClick = {
                if (wait > 0) return@Button
                if (Security.checkPin(
                        pin,
                        repo.pinHash ?: ""
                    )
                ) {
                    // Resetting the counter means a later run of failures again needs five wrong
                    // PINs before any lockout.
                    repo.failCount = 0; onUnlock()
                } else {
                    // The counter is kept on repo, not in remembered state, so it is not reset
                    // when this composable is recreated.
                    repo.failCount++
                    pin = ""; msg = "الرقم غلط"
                    // From the fifth failure on, lock for 30 s per extra failure, capped at 20 steps
                    if (repo.failCount >= 5) {
                        // With failCount 5 the lock lasts 30 s, with 6 it lasts 60 s, and from 24
                        // on it stays at 20 × 30 s = 600 s.
                        repo.lockedUntil =
                            System.currentTimeMillis() + (repo.failCount - 4).coerceAtMost(20) * 30_000L
                        // Refreshing now right away makes wait positive on this recomposition, so
                        // the button disables at once instead of up to a second later.
                        now = System.currentTimeMillis()
                    }
                }
            }, enabled = pin.length >= 4 && wait == 0L
        ) { Text("فتح") }
        // Offers a manual retry after the automatic prompt is dismissed, under the same two
        // conditions.
        if (repo.biometric && canBio(act)) TextButton(onClick = {
            promptBio(
                act,
                onUnlock
            )
        }) { Text("استخدم البصمة") }
    }
}

@Composable
fun SecurityScreen(d: Data, back: () -> Unit) {
    val repo = d.repo
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // These start from repo values read on first composition.
    val hasPin = remember { mutableStateOf(repo.pinHash != null) }
    val bio = remember { mutableStateOf(repo.biometric) }
    val pin1 = remember { mutableStateOf("") }
    val pin2 = remember { mutableStateOf("") }
    val msg = remember { mutableStateOf("") }
    val bpass = remember { mutableStateOf("") }
    val bmsg = remember { mutableStateOf("") }
    val pendingUri = remember { mutableStateOf<Uri?>(null) }
    // This is null when the picker is cancelled.
    val getFile = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) {
        // A picked file only sets pendingUri, which makes the confirm section appear; nothing is
        // read yet.
        pendingUri.value = it
    }
    Screen("الأمان والنسخ الاحتياطي", back) {
        AppCard { securityPinCard(context, repo, hasPin, pin1, pin2, msg, bio) }
        // securityContent returns a composable lambda, which is passed as the card's content.
        AppCard(content = securityContent(
                repo,
                bpass,
                scope,
                bmsg,
                context,
                getFile,
                pendingUri
        ))
    }
}

/** PIN lock: set it (typed twice, 4-8 digits) or remove it, and the fingerprint switch where the device has one. */
@Composable
private fun ColumnScope.securityPinCard(
    ctx: Context, repo: Repo, hasPin: MutableState<Boolean>, pin1: MutableState<String>, pin2: MutableState<String>,
    msg: MutableState<String>, bio: MutableState<Boolean>,
) {
    Text("قفل التطبيق بالرقم السري", fontSize = 16.sp)
    if (hasPin.value) {
        Text("القفل شغال: التطبيق هيطلب الرقم السري كل ما تفتحه.", fontSize = 12.sp)
        // The switch writes repo.biometric at once as well as updating the local state that drives
        // it.
        if (canBio(ctx)) Toggle("افتح بالبصمة", bio.value) { bio.value = it; repo.biometric = it }
        // Removing the PIN also turns fingerprint unlock off, both in repo and in the local
        // switch, so it cannot stay on without a PIN.
        OutlinedButton(onClick = {
            repo.pinHash = null; repo.biometric = false
            bio.value = false; hasPin.value = false; msg.value = "اتشال الرقم السري"
        }) { Text("شيل الرقم السري") }
    } else {
        // Only digits are kept, at most 8, as on the lock screen.
        for ((label, st) in listOf("الرقم السري (4 لـ 8 أرقام)" to pin1, "اكتبه تاني للتأكيد" to pin2)) OutlinedTextField(
            st.value, { if (it.length <= 8 && it.all { c -> c.isDigit() }) st.value = it }, label = { Text(label) },
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword), singleLine = true
        )
        // Length is checked before the match, so "123" gets the length message while "1234" and
        // "1235" get the mismatch message; pin2 needs no length check because it has to equal
        // pin1.
        Button(onClick = {
            msg.value = when {
                pin1.value.length < 4 -> "الرقم لازم يكون من 4 لـ 8 أرقام"
                pin1.value != pin2.value -> "الرقمين مش زي بعض"
                else -> {
                    // Saving a new PIN resets failCount, so misses made against an earlier PIN do
                    // not count toward a lockout.
                    repo.pinHash = Security.hashPin(pin1.value); repo.failCount = 0
                    hasPin.value = true; pin1.value = ""; pin2.value = ""
                    "اتحفظ الرقم السري"
                }
            }
        }) { Text("احفظ الرقم السري") }
    }
    // msg is shared by both branches, so the removal message is still shown after the card
    // switches to the set-PIN form.
    if (msg.value.isNotEmpty()) Text(msg.value, fontSize = 12.sp)
}
