package com.ralviria.expensemanager.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralviria.expensemanager.data.ReceiptItem
import com.ralviria.expensemanager.logic.Batch6
import com.ralviria.expensemanager.logic.Money

@Composable
private fun AddTxScreen (
    d: Data, onBack: () -> Unit, onSaved: () -> Unit
) {
    // Prefer a CASH account, then the first account. The fallback 0L only happens when there are
    // no accounts, and saving is blocked in that case.
    val defaultAcc = remember(d) { d.accounts.firstOrNull { it.kind == Kind.CASH }?.id ?: d.accounts.firstOrNull()?.id ?: 0L }
    var type by remember { mutableStateOf("EXPENSE") }; var amount by remember { mutableStateOf("") }; var note by remember {
        mutableStateOf(
            ""
        ) }
    var selectedDate by remember { mutableLongStateOf(System.currentTimeMillis()) }
    // Keyed on defaultAcc so the chosen account resets whenever the data gives a different
    // default.
    var accountId by remember(defaultAcc) { mutableLongStateOf(defaultAcc) }; var categoryId by remember { mutableStateOf<Long?>(null) }
    var err by remember { mutableStateOf("") }
    // بنود الإيصال (مخزون داخلي فقط)
    var items by remember { mutableStateOf<List<ReceiptItem>>(emptyList()) }
    var itName by remember { mutableStateOf("") }; var itQty by remember { mutableStateOf("1") }; var itUnit by remember { mutableStateOf("") }
    // Any type that is not INCOME filters to expense categories, including TRANSFER, where the
    // category picker is hidden.
    val cats = remember(d, type) {
        val k = if (type == "INCOME") Kind.INCOME else Kind.EXPENSE
        d.categories.filter { it.kind == k }
    }
    // تصنيف ديناميكي: تقديم التصنيفات التي ينفع نوعها مع النوع المختار أولاً
    val ordCats = remember(cats, type) {
        d.repo.ordered(cats, if (type == "TRANSFER") TxType.TRANSFER else if (type == "INCOME") TxType.INCOME else TxType.EXPENSE)
    }

    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) { TextButton(onClick = onBack) { Text("→") }; Text("عملية جديدة", fontWeight = FontWeight.Bold, fontSize = 18.sp) }

        // إعداد يوقف بنود الإيصال من شريط إضافة الأصناف
        val showReceipt by d.repo.flagFlow(UiFlags.Key.RECEIPT_ITEMS).collectAsState(initial = true)
            SelectorField("النوع", labelOfType(type), typeOptions, onSelected = { type = it }, leadingIcon = { typeIcon(type) })
            AmountField("المبلغ", amount, { amount = it }, showOps = d.repo.flagMem(UiFlags.Key.AMOUNT_OPS, true))
            SelectorField("الحساب", d.accounts.find { it.id == accountId }?.name ?: "اختر حسابًا", d.accounts.map { it.id to it.name }, onSelected = { accountId = it }, leadingIcon = { IconAccount() })
            if (type != "TRANSFER") SelectorField("التصنيف", ordCats.find { it.id == categoryId }?.name ?: "بدون تصنيف",
                ordCats.map { it.id to it.name }, onSelected = { categoryId = it }, leadingIcon = { IconCategory() })
            else Text("تحويل بين حسابات (يتسجل مصدر ووجهة — ما بيأثرش على mapping)", fontSize = 11.sp)
            DatePickerField("التاريخ", selectedDate, onDateSelected = { selectedDate = it })
            // The flag starts as true, so the receipt section shows until the flow emits its
            // stored value.
            if (showReceipt) {
                      // توصية التصنيف مش إلزام
                      if (type == "EXPENSE" && categoryId == null) Text(
                          "نصيحة: اخترت تصنيف مصروف يساعد التقارير، لكن لا إلزام (ممكن تسيبه «بدون تصنيف»).",
                          fontSize = 11.sp)
                      Text("بنود الإيصال (داخلية فقط — لا تدخل تقارير أو رصيد)", fontWeight = FontWeight.Bold, fontSize = 12.sp)
                      Card2 {
                      if (items.isEmpty()) Text("مفيش بنود. تقدر تسجّل كل صنف بسعره، والمجموع يظبط المبلغ.", fontSize = 12.sp)
                      items.forEachIndexed { i, item ->
                          Row(verticalAlignment = Alignment.CenterVertically) {
                              Text("${item.name} × ${qtyText(item.qty)}", Modifier.weight(1f), fontSize = 13.sp)
                              Text(Money.format(Batch6.itemTotal(item.qty, item.unitMinor), d.repo.currency), fontSize = 13.sp)
                              // الحذف بالترتيب عشان البنود المتكررة
                              TextButton(onClick = { items = items.filterIndexed { j, _ -> j != i } }) { Text("✕") }
                          }
                      }
                      TextF("اسم البند", itName) { itName = it }
                      NumField("الكمية", itQty) { itQty = it }
                      NumField("سعر الوحدة", itUnit) { itUnit = it }
                      // An item needs a non-blank name, a quantity above zero and a unit price of
                      // at least one minor unit. The name is trimmed when stored.
                      Button(onClick = {
                          val up = Money.parseUserInput(itUnit); val q = itQty.toDoubleOrNull()
                          if (itName.isBlank() || q == null || q <= 0.0 || up <= 0) err = "أدخل اسم صنف وكمية صحيحة وسعر بقرش واحد على الأقل."
                          else {
                              items = items + ReceiptItem(itName.trim(), q, up)
                              // Clearing err here also removes any earlier save error, since both
                              // buttons share the one message.
                              itName = ""; itQty = "1"; itUnit = ""; err = ""
                              // المبلغ بيتظبط على مجموع البنود
                              amount = (Batch6.itemsSum(items).totalMinor / 100.0).toString()
                          }
                      }) { Text("إضافة بند") }
                      if (items.isNotEmpty()) Text("مجموع البنود: ${Money.format(Batch6.itemsSum(items).totalMinor, d.repo.currency)} — المبلغ فوق اتظبط على المجموع وتقدر تعدله.", fontSize = 11.sp)
                      Text("البنود بتتحفظ مع العملية وبتظهر لما تفتحها. مش بتغيّر أي حساب لوحدها.", fontSize = 11.sp)
                      }
            }
            TextF("ملاحظة (اختياري — يفيد كبحث)", note, placeholder = "مثلاً: فاتورة كهرباء أبريل") { note = it }
            if (d.accounts.isEmpty()) Text("⚠ لازم يكون عندك حساب واحد على الأقل قبل تسجيل العمليات.", color = MaterialTheme.colorScheme.error)
            if (err.isNotEmpty()) Text(err, color = MaterialTheme.colorScheme.error)
            // The amount is checked first, so an empty account list is only reported once the
            // amount is valid.
            Button(onClick = {
                val minor = Money.parseUserInput(amount)
                if (minor <= 0) err = "أدخل مبلغًا صحيحًا بقرش واحد على الأقل."
                else if (d.accounts.isEmpty()) err = "لازم تضيف حساب أولاً."
                else {
                // The type string must exactly match a TxType name ("EXPENSE", "INCOME",
                // "TRANSFER"), or valueOf throws IllegalArgumentException.
                val typ = TxType.valueOf(type)
                    // The receipt items are saved together with the transaction.
                    d.repo.addTx(Tx(date = selectedDate, type = typ, amountMinor = minor, accountId = accountId, categoryId = categoryId, note = note.trim()), items)
                onSaved()
                }
            }, modifier = Modifier.testTag(UiTests.ADD_TX_SAVE)) { Text("حفظ العملية") }
    }
}
