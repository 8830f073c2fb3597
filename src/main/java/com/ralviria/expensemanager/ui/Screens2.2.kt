package com.ralviria.expensemanager.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.dp

@Composable
fun AccountDialog(d: Data, close:()->Unit){
    // Currency starts from the repository's default as read at first composition.
    val nameS=remember{mutableStateOf("")}; var name by nameS; val typeS=remember{mutableStateOf("BANK")}; var type by typeS; val openS=remember{mutableStateOf("")}; var open by openS; val curS=remember{mutableStateOf(d.repo.currency)}; var cur by curS
    val errS=remember{mutableStateOf("")}; var err by errS; val scope=rememberCoroutineScope()
    AlertDialog(onDismissRequest=close,
        // A blank opening balance counts as 0; a blank name or unparseable balance keeps the entered
        // values and shows the message below the fields.
        confirmButton={TextButton(onClick=AccountDialogSubmit(openS, errS, typeS, nameS, curS, scope, d, close)) { Text("إضافة 💾") } },
        dismissButton={TextButton(close){ Text("إلغاء") }},
        title={Text("📝 حساب جديد")},
        text={Column(verticalArrangement=Arrangement.spacedBy(8.dp)){
            TextF("الاسم", name){name=it}
            val types=listOf("CASH","BANK","WALLET","CARD","SAVINGS","CUSTOM")
            ChipRow(types, type, ::accTypeLabel) { type=it }
            ChipRow(listOf("EGP","USD","EUR","SAR","AED","GBP"), cur, {it}) { cur=it }
            NumField("الرصيد الافتتاحي", open){open=it}
            if(err.isNotEmpty()) Text(err, color=Expense)
        }})
}
