package com.ralviria.expensemanager.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.text.font.FontWeight
import com.ralviria.expensemanager.data.AuditLog
import com.ralviria.expensemanager.data.Txn

/**
 * This screen holds no state of its own; back goes to Screen as its navigation callback.
 */
@Composable
fun AboutScreen(back: () -> Unit) {
    Screen("حول التطبيق", back) {
        Card2 {
            Text("مدير المصروفات", fontWeight = FontWeight.Bold)
            Text("تطبيق شخصي محلي بالكامل لإدارة المصروفات والجرد والمشاريع والمديونيات. لا يرفع بياناته إلى سيرفر خارجي إلا عند تفعيل المزامنة السحابية اختيارياً.", color = Muted)
            Text("النسخة: 0.22.1", color = Muted)
        }
    }
}

// Setters for the text-field states of the account dialog.
private fun accountDialogSetter6(state: MutableState<String>, s: String) { state.value = s }

/**
 * Each call replaces the whole value, and Compose recomposes only the code that reads this state.
 */
private fun accountDialogSetter9(state: MutableState<String>, s: String) { state.value = s }

private fun accountDialogSetter12(state: MutableState<String>, s: String) { state.value = s }

private fun accountDialogSetter15(state: MutableState<String>, s: String) { state.value = s }

private fun accountDialogSetter18(state: MutableState<String>, s: String) { state.value = s }

// Setters for the account detail screen.
private fun accountDetailSetter25(state: MutableState<String>, s: String) { state.value = s }

private fun accountDetailSetter28(state: MutableState<String>, s: String) { state.value = s }

// Setters for the debt dialog.
private fun debtDialogSetter37(state: MutableState<String>, s: String) { state.value = s }

private fun debtDialogSetter40(state: MutableState<String>, s: String) { state.value = s }

private fun debtDialogSetter43(state: MutableState<String>, s: String) { state.value = s }

private fun debtDialogSetter49(state: MutableState<String>, s: String) { state.value = s }

private fun debtDialogSetter52(state: MutableState<String>, s: String) { state.value = s }

/**
 * This is the only setter here that holds a Long rather than a String, so it cannot share a
 * signature with the String setters.
 */
private fun debtDialogSetter56(state: MutableState<Long>, l: Long) { state.value = l }

// Setters for the debt detail screen.
private fun debtDetailSetter61(state: MutableState<String>, s: String) { state.value = s }

private fun debtDetailSetter64(state: MutableState<String>, s: String) { state.value = s }

// Readers for the observed lists of the trash and audit screens.
private fun trashScreenValue70(state: State<List<Txn>>): List<Txn> = state.value

/**
 * Reading value during composition subscribes the caller, so the audit list recomposes whenever
 * the observed state changes; the trash reader above works the same way.
 */
private fun auditScreenValue71(state: State<List<AuditLog>>): List<AuditLog> = state.value

// Setters for the settings screen.
private fun settingsSetter75(state: MutableState<String>, s: String) { state.value = s }

private fun settingsSetter84(state: MutableState<String>, s: String) { state.value = s }
