/*
 * Each test starts through AppTest's start, or launches IntakeActivity directly, and follows the
 * screens by their Arabic texts. The PIN tests store a hash made by Security.hashPin in Repo
 * before launch, so the lock screen is the first thing shown.
 */
package com.ralviria.expensemanager

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import com.ralviria.expensemanager.data.Account
import com.ralviria.expensemanager.logic.Intake
import com.ralviria.expensemanager.logic.Security
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start: launch extras, the PIN lock, and intake from another app. */
@RunWith(RobolectricTestRunner::class)
class StartTest : AppTest() {
    @Test fun goExtraOpensItsScreenOverHome() {
        start(go = "updates")
        waitFor("النسخة الحالية: 0.22.1")
        // A screen opened by the go extra covers Home, so Home's tab label is not on screen.
        assertTrue(!has("المزيد"))
    }

    /** The accounts load after the new-expense screen's first frame; a paused first account is passed over. */
    @Test fun goExpenseRecordsOnTheFirstUsableAccount() {
        var bank = 0L
        start(go = "expense") {
            // With the cash account paused, the bank account added after it is the only usable
            // one, and the saved row must carry it.
            db.accounts().update(db.accounts().get(cash)!!.copy(paused = true)); bank = db.accounts().insert(Account(name = "بنك", type = "BANK"))
        }
        waitFor("عملية جديدة")
        // The label alone also matches plain text, so the node must also accept text input; 25
        // becomes 2,500 minor units.
        rule.onNode(hasText("المبلغ") and hasSetTextAction()).performTextReplacement("25")
        rule.onNodeWithText("حفظ").performScrollTo().performClick()
        // Saving is asynchronous, so the test waits for the row before reading it.
        rule.waitUntil(5_000) { runBlocking { repo.db.txns().live() }.isNotEmpty() }
        val t = runBlocking { repo.db.txns().live() }.single()
        assertEquals(listOf<Any?>("EXPENSE", 2_500L, bank), listOf(t.type, t.amountMinor, t.accountId))
    }

    @Test fun intakeAsksForThePinThenRefusesAnUntrustedCaller() {
        runBlocking { repo.pinHash = Security.hashPin("1234") }
        val i = Intent(Intake.ACTION).setClass(app, IntakeActivity::class.java)
            .putExtra("externalId", "1").putExtra("source", "shop").putExtra("type", "EXPENSE").putExtra("amount", "10")
        // The activity is launched for a result so that the result code it sets on closing can be
        // checked.
        val sc = ActivityScenario.launchActivityForResult<IntakeActivity>(i)
        waitFor("فتح")
        rule.onNodeWithText("الرقم السري").performTextInput("1234")
        click("فتح")
        // The correct PIN opens the screen, and only after that is the caller refused.
        waitFor("مش مسموح له")
        click("إغلاق")
        assertEquals(Activity.RESULT_CANCELED, sc.result.resultCode)
        assertTrue(runBlocking { repo.db.txns().everything() }.isEmpty())
    }

    @Test fun pinLocksAndRelocksAfterTimeAway() {
        val sc = start { pinHash = Security.hashPin("1234"); lockAfterSec = 0 }
        waitFor("فتح")
        rule.onNodeWithText("الرقم السري").performTextInput("9999")
        click("فتح")
        waitFor("الرقم غلط")
        rule.onNodeWithText("الرقم السري").performTextInput("1234")
        click("فتح")
        waitFor("المزيد")
        sc.moveToState(Lifecycle.State.CREATED)
        // With lockAfterSec at 0, stopping and resuming counts as time away, so the lock screen
        // comes back.
        sc.moveToState(Lifecycle.State.RESUMED)
        waitFor("فتح")
    }
}
