/*
 * Lists the stored profiles, marks the current one, and switches or creates profiles through the
 * repository. The local list and cur change only after the repository reports success, and each
 * successful switch also increments ProfileState.version. Errors from both adding and switching go
 * to one shared message shown below the create button.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.ralviria.expensemanager.logic.Profiles

/**
 * Profiles and the current one are read once via remember; the list is re-read only after a
 * successful add.
 */
@Composable fun ProfilesScreen(d: Data, back: () -> Unit) {
    val repo = d.repo
    var list by remember { mutableStateOf(repo.profiles()) }
    var cur by remember { mutableStateOf(repo.profile) }
    // The text for a new profile name. Errors from adding and from switching share the single err
    // field.
    var name by remember { mutableStateOf("") }
    var err by remember { mutableStateOf("") }
    Screen("الملفات الشخصية", back) {
        Text("كل ملف شخصي له بياناته لوحده (حسابات وعمليات وأهداف وميزانيات). مفيد لو أكتر من حد بيستخدم نفس الموبايل، أو لو عايز تفصل الشغل عن البيت.", fontSize = 12.sp)
        // Tapping the current profile does nothing. cur and ProfileState.version change only when
        // switchProfile returns true; otherwise cur stays and an error shows.
        for (p in list) AppCard(onClick = {
            if (p != cur) { if (repo.switchProfile(p)) { cur = p; ProfileState.version++ } else err = "مقدرتش أبدّل الملف" }
        }) {
            // Profiles.displayName gives the shown label, and the current profile gets a marker
            // suffix.
            Text(Profiles.displayName(p) + (if (p == cur) " • الحالي" else ""), fontWeight = FontWeight.Bold)
            Text(if (p == cur) "دي البيانات اللي بتشوفها دلوقتي." else "اضغط للتبديل للملف ده", fontSize = 12.sp)
        }
        Text("ملف جديد", fontWeight = FontWeight.Bold)
        TextF("الاسم", name) { name = it }
        // addProfile returns null on success, else a message; success reloads the list, clears
        // both fields and switches to the new profile under its cleaned name.
        Button(onClick = {
            val e = repo.addProfile(name)
            if (e != null) err = e else {
                // The !! assumes that a name addProfile accepted always cleans to a non-null
                // value.
                val p = Profiles.cleanProfileName(name)!!
                list = repo.profiles(); name = ""; err = ""
                // If this switch fails, the new profile is listed but cur is unchanged and no
                // error is set.
                if (repo.switchProfile(p)) { cur = p; ProfileState.version++ }
            }
        }) { Text("إنشاء الملف (ويتبدّل إليه)") }
        if (err.isNotEmpty()) Text(err, color = Expense)
        Text("التبديل مش بيمسح أي حاجة: كل ملف قاعدة بيانات منفصلة على الجهاز، ومفيش رفع للسيرفر.", fontSize = 11.sp)
        Text("الملف الأساسي بيستخدم نفس بياناتك القديمة زي ما هي.", fontSize = 11.sp)
    }
}
