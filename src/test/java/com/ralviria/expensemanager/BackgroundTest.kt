/*
 * Each test starts from a seeded database with a cash account of 10,000 minor units, notification
 * permission granted and a fresh WorkManager. runWorker enqueues a one-time DailyWorker and drives
 * the main looper until WorkManager reports the request finished. log reads back the kinds
 * recorded in the notification log. The widget test sends update broadcasts by hand and reads the
 * text that the shadow widget manager holds for its id.
 */
package com.ralviria.expensemanager

import android.Manifest
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.ralviria.expensemanager.data.Account
import com.ralviria.expensemanager.data.Bill
import com.ralviria.expensemanager.data.Recurring
import com.ralviria.expensemanager.logic.DailyWorker
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The parts that run without the UI: the daily worker through WorkManager, and the widget. */
@RunWith(RobolectricTestRunner::class)
class BackgroundTest {
    private val app: EmApp = ApplicationProvider.getApplicationContext()
    private val repo get() = app.repo
    private var cash = 0L

    @Before fun setUp() = runBlocking {
        repo.seedIfNeeded()
        cash = repo.db.accounts().insert(Account(name = "نقدي", type = "CASH", openingMinor = 10_000))
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        repo.updateFeedUrl = AppTest.FEED
        // Robolectric makes a new application per test but keeps WorkManager's singleton: drop it,
        // so WorkManager starts again on this application (through EmApp's configuration).
        listOf("sDefaultInstance", "sDelegatedInstance").forEach {
            WorkManagerImpl::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null)
        }
    }

    private fun runWorker() {
        val req = OneTimeWorkRequest.from(DailyWorker::class.java)
        val wm = WorkManager.getInstance(app)
        wm.enqueue(req)
        // This allows up to 200 rounds of idling with a 50 ms sleep, roughly ten seconds, before
        // the run counts as stuck.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            // The return leaves runWorker itself, because repeat's lambda is inlined.
            if (wm.getWorkInfoById(req.id).get()?.state?.isFinished == true) return
            Thread.sleep(50)
        }
        error("worker did not finish")
    }

    private fun log() = runBlocking { repo.db.misc().observeNotifs().first().map { it.kind } }

    @Test fun dailyChecksPostOnceAndOnlyWhenSetUp() = runBlocking {
        val hour = 3_600_000L; val now = System.currentTimeMillis()
        repo.db.recurring().insert(Recurring(type = "EXPENSE", amountMinor = 2_000, title = "مواصلات", accountId = cash, period = "DAILY", nextRun = now - hour))
        repo.db.bills().insert(Bill(name = "النت", expectedMinor = 30_000, nextDue = now + 24 * hour))
        repo.lowBalanceMinor = 50_000
        // Before onboarding, the worker neither posts the recurring expense nor records a
        // notification.
        runWorker()
        assertEquals(0, repo.db.txns().live().size)
        assertEquals(emptyList<String>(), log())
        repo.onboarded = true
        // Two runs give one transaction and one log entry per kind, so the recurring entry, due an
        // hour ago, posts only once and the checks do not repeat.
        runWorker(); runWorker()
        assertEquals(listOf("مواصلات"), repo.db.txns().live().map { it.title })
        // LOW follows from the balance: the 10,000 opening less the 2,000 expense leaves 8,000,
        // under the 50,000 threshold. BILL comes from the bill due within a day.
        assertEquals(listOf("BACKUP", "BILL", "LOW"), log().sorted())
        repo.setDemo(true)
        runWorker()
        // After switching to demo, log reads the demo data, where nothing is recorded.
        assertEquals(emptyList<String>(), log())
    }

    @Test fun widgetShowsTheBalanceOrHidesItAndOpensTheApp() {
        val awm = AppWidgetManager.getInstance(app)
        shadowOf(awm).setAllowedToBindAppWidgets(true)
        val id = 7
        awm.bindAppWidgetIdIfAllowed(id, ComponentName(app, BalanceWidget::class.java))
        fun shown(): String {
            app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(ComponentName(app, BalanceWidget::class.java))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
            // A hundred rounds of idling with 20 ms sleeps give the widget's update time to finish
            // before its text is read.
            repeat(100) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
            return shadowOf(awm).getViewFor(id).findViewById<TextView>(R.id.w_balance)!!.text.toString()
        }
        assertEquals("••••••", shown())
        repo.onboarded = true
        // The 10,000 minor units of opening balance show as 100 in the default currency.
        assertEquals("100 ج.م", shown())
        shadowOf(awm).getViewFor(id).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        repo.hideBalance = true
        assertEquals("••••••", shown())
    }
}
