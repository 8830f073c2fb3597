package com.ralviria.expensemanager.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch

@Composable
fun SettingsScreen(d:Data,onTheme:(String)->Unit,onFont:(Float)->Unit,demo:Boolean,setDemo:(Boolean)->Unit,back:()->Unit){
    // Each value is read from repo only on first composition, so later changes to repo are not
    // shown here until the screen leaves composition and returns.
    var theme by remember{mutableStateOf(d.repo.theme)}
    val easyState=remember{mutableStateOf(d.repo.easyMode)}; val easy by easyState
    var scale by remember{mutableStateOf(d.repo.fontScale)}
    var cur by remember{mutableStateOf(d.repo.currency)}
    Screen("الإعدادات",back){
        // Local state is updated before the callback, so the chip highlights at once. Saving is
        // left to onTheme.
        Text("المظهر",fontWeight=FontWeight.Bold); ChipRow(listOf("SYSTEM","DARK","LIGHT"),theme,{when(it){"SYSTEM"->"النظام";"DARK"->"داكن";else->"فاتح"}}){theme=it;onTheme(it)}
        // The label is the scale times 100, truncated to an integer, so 1f shows as 100%.
        Text("حجم الخط",fontWeight=FontWeight.Bold); ChipRow(listOf(.9f,1f,1.15f,1.3f),scale,{"${(it*100).toInt()}%"}){scale=it;onFont(it)}
        // The write runs in Scope without waiting, so the chip can change before the new currency
        // is stored.
        Text("العملة الأساسية",fontWeight=FontWeight.Bold); ChipRow(listOf("EGP","USD","EUR","SAR","AED","GBP"),cur,{it}){cur=it;Scope.launch{d.repo.currency=it}}
        Row(verticalAlignment=Alignment.CenterVertically){Text("الوضع المبسّط",modifier=Modifier.weight(1f)); Switch(easy,SettingsEasyModeListener(d,easyState))}
        // There is no local state here, so the switch shows whatever the caller passes back in
        // demo.
        Row(verticalAlignment=Alignment.CenterVertically){Text("وضع العرض التجريبي (بيانات وهمية للتصوير)",modifier=Modifier.weight(1f)); Switch(demo,{setDemo(it)})}
        Text("وضع العرض بيستخدم قاعدة بيانات منفصلة ببيانات وهمية. بياناتك الحقيقية محفوظة زي ما هي، وترجع أول ما تقفله.",fontSize=12.sp)
        Text("(الوضع المبسّط الكامل بتصميمه المخصص جاي في مرحلة الشاشات.)",fontSize=12.sp)
    }
}
