/*
 * Each screen test calls start once per scenario. start writes the seed data and settings straight
 * through Repo, launches MainActivity with an optional go extra, and records the scenario so
 * finish can close it after the test. The remaining helpers query the compose rule by substring,
 * and each of their waits is bounded at five seconds.
 */
package com.ralviria.expensemanager

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.ComposeTimeoutException
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.ralviria.expensemanager.data.Account
import com.ralviria.expensemanager.logic.Repo
import com.ralviria.expensemanager.ui.snackHost
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import org.robolectric.Shadows.shadowOf

/** The start shared by the screen tests: a user past onboarding with one cash account, then MainActivity. */
abstract class AppTest {
    @get:Rule val rule = createEmptyComposeRule()
    val app: EmApp get() = ApplicationProvider.getApplicationContext()
    val repo: Repo get() = app.repo
    /**
     * Holds the id of the cash account that start inserts; it stays 0 until start runs.
     */
    var cash = 0L

    /** Seeds, adds the cash account "نقدي" with [opening] minor units, runs [setup], then starts the app. */
    fun start(opening: Long = 100_000, go: String? = null, setup: suspend Repo.() -> Unit = {}): ActivityScenario<MainActivity> {
        runBlocking {
            repo.seedIfNeeded()
            cash = repo.db.accounts().insert(Account(name = "نقدي", type = "CASH", openingMinor = opening))
            repo.onboarded = true
            repo.updateFeedUrl = FEED
            // setup runs last, so it can override the onboarded flag or the feed setting and add
            // rows that refer to cash.
            repo.setup()
        }
        val i = Intent(app, MainActivity::class.java)
        go?.let { i.putExtra("go", it) }
        // Idling before returning lets the first composition settle before a test queries it.
        return ActivityScenario.launch<MainActivity>(i).also { launched += it; rule.waitForIdle() }
    }

    private val launched = mutableListOf<ActivityScenario<MainActivity>>()

    /**
     * Ends the activities, so nothing of this test's screens (a focused text field) runs into the next one, and the
     * app-wide snackbar host drops what it still shows.
     */
    @After fun finish() {
        // After each dismiss the main looper is idled so the host can take the next queued
        // snackbar; the loop ends only when none is shown.
        while (snackHost.currentSnackbarData != null) { snackHost.currentSnackbarData?.dismiss(); shadowOf(Looper.getMainLooper()).idle() }
        launched.forEach { it.close() }
    }

    companion object {
        /** The update feed setting, pointed at this machine (nothing listens there). */
        const val FEED = "https://localhost:9/release.json"
    }

    fun has(text: String) = rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    fun gone(text: String) = rule.waitUntil(5_000) { !has(text) }

    /** Waits for the text; on a timeout the failure lists what the screen shows instead. */
    fun waitFor(text: String) = try {
        rule.waitUntil(5_000) { has(text) }
    } catch (e: ComposeTimeoutException) {
        throw AssertionError("\"$text\" not shown; the screen shows: " + AppStart.texts(rule), e)
    }

    /**
     * The click waits for the text first, then idles so its effects are composed before the next
     * step.
     */
    fun click(text: String) { waitFor(text); rule.onNodeWithText(text).performClick(); rule.waitForIdle() }
}
