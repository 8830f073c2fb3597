package com.ralviria.expensemanager

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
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
        assertTrue(!has("المزيد"))
    }

    @Test fun intakeAsksForThePinThenRefusesAnUntrustedCaller() {
        runBlocking { repo.pinHash = Security.hashPin("1234") }
        val i = Intent(Intake.ACTION).setClass(app, IntakeActivity::class.java)
            .putExtra("externalId", "1").putExtra("source", "shop").putExtra("type", "EXPENSE").putExtra("amount", "10")
        val sc = ActivityScenario.launchActivityForResult<IntakeActivity>(i)
        waitFor("فتح")
        rule.onNodeWithText("الرقم السري").performTextInput("1234")
        click("فتح")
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
        sc.moveToState(Lifecycle.State.RESUMED)
        waitFor("فتح")
    }
}
