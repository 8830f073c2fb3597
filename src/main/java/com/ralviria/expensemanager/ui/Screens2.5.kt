package com.ralviria.expensemanager.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp

// Dialog for recording a new debt; only accounts that are neither archived nor paused can be picked.
@Composable
fun DebtDialog(d:Data,close:()->Unit){
 val person=remember{mutableStateOf("")}; val phone=remember{mutableStateOf("")}
 val amt=remember{mutableStateOf("")}; val lent=remember{mutableStateOf(true)}
 val details=remember{mutableStateOf("")}; val err=remember{mutableStateOf("")}
 // acc is fixed from the first visible account on first composition, and stays null when none
 // qualify.
 val visible=d.accounts.filter{!it.archived&&!it.paused}; val acc=remember{mutableStateOf(visible.firstOrNull()?.id)}; val scope=rememberCoroutineScope()
 // A blank name, a bad amount or no account shows the message; the dialog closes only after
 // addDebt returns.
 AlertDialog(onDismissRequest=close,confirmButton={TextButton(onClick=DebtDialogSave(scope,amt,person,acc,err,d,close,phone,lent,details)){Text("حفظ")}},dismissButton={TextButton(onClick=close){Text("إلغاء")}},title={Text("دين جديد")},text={
  Column(verticalArrangement=Arrangement.spacedBy(8.dp),horizontalAlignment=Alignment.Start){
   // Both chips share one flag, so exactly one is always selected.
   Row(horizontalArrangement=Arrangement.spacedBy(8.dp),verticalAlignment=Alignment.Top){FilterChip(selected=lent.value,onClick={lent.value=true},label={Text("سلفة لي")});FilterChip(selected=!lent.value,onClick={lent.value=false},label={Text("لأحد عليّ")})}
   TextF("اسم الشخص",person.value){person.value=it}
   TextF("الهاتف (اختياري)",phone.value){phone.value=it}
   NumField("المبلغ",amt.value){amt.value=it}
   // If acc is no longer among the visible accounts, no chip appears selected.
   ChipRow(visible,visible.firstOrNull{it.id==acc.value},{it.name}){acc.value=it.id}
   TextF("تفاصيل",details.value){details.value=it}
   if(err.value.isNotEmpty()) Text(err.value,color=Expense)
  }})
}
