package com.ralviria.expensemanager.ui

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Button
import androidx.compose.material3.Divider
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.sp
import com.ralviria.expensemanager.logic.Batch7
import com.ralviria.expensemanager.logic.Export
import com.ralviria.expensemanager.logic.Repo
import com.ralviria.expensemanager.logic.Security
import kotlinx.coroutines.CoroutineScope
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
            scope.launch {
                try {
                    val f = Security.makeBackup(ctx, repo, bpass.value)
                    Export.share(ctx, f, "application/octet-stream")
                    // The timestamp is recorded only after both makeBackup and share return
                    // without throwing, so a failed backup leaves the previous lastBackup value
                    // untouched.
                    repo.lastBackup = System.currentTimeMillis()
                    bmsg.value = "النسخة جاهزة، احفظها في مكان آمن"
                } catch (e: Exception) {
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
            Batch7.displayName(repo.profile) + ")، والاستعادة بترجع على نفس الملف الشخصي.",
        fontSize = 11.sp
    )
}
