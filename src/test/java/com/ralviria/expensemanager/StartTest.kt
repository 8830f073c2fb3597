package com.ralviria.expensemanager

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.Lifecycle
import com.ralviria.expensemanager.logic.Security
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start: launch extras and the PIN lock. */
@RunWith(RobolectricTestRunner::class)
class StartTest : AppTest() {
    private fun shown(text: String) = rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    @Test fun goExtraOpensItsScreenOverHome() {
        start(go = "income")
        waitFor("دخل")
        assertTrue(!shown("المزيد"))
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
