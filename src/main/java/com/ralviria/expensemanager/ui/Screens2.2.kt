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
import kotlinx.coroutines.launch

@Composable
fun AccountDialog(d: Data, close:()->Unit){
    // Currency starts from the repository's default as read at first composition.
    var name by remember{mutableStateOf("")}; var type by remember{mutableStateOf("BANK")}; var open by remember{mutableStateOf("")}; var cur by remember{mutableStateOf(d.repo.currency)}
    // The error is cleared at each confirm so a stale message doesn't outlive a retry.
    var err by remember{mutableStateOf("")}; val scope=rememberCoroutineScope()
    AlertDialog(onDismissRequest=close,
        confirmButton={TextButton(onClick={err=""; val ob=open.toDoubleOrNull()?:0.0; scope.launch{
            // Both balances start at the opening amount; blank or unparseable input becomes 0.0
            // rather than blocking the save.
            val a=Account(name=name.trim(),type=type,currencyCode=cur,openingBalance=ob,balance=ob)
            // Only a successful add closes the dialog; an error keeps the entered values and shows
            // the message below the fields.
            when(val r=d.repo.addAccount(a)){is Result.Ok<*> -> close(); is Result.Err -> err=r.message}
        }}) { Text("إضافة 💾") } },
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
