/*
 * Settings go onto the application's Repo before the activity starts, so the first screen already
 * sees them. The launch runs inside use, which closes the scenario when the steps end. Each
 * onboarding step waits up to ten seconds for its button before clicking it. show prints and saves
 * a capture at the two points. The texts helper is shared with AppTest, whose waitFor prints it
 * when a wait times out.
 */
package com.ralviria.expensemanager

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsNodeInteractionsProvider
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app as its users would on this machine: MainActivity in Robolectric, with the "go"
 * extra from -Dgo=expense|income|updates when given, and the update feed setting from -Dfeed=
 * (else a port on this machine where nothing listens). It prints the texts of the first screen
 * (onboarding), goes through onboarding with its defaults, prints the screen it leads to (Home, or
 * the "go" screen over it), and saves both as target/screen-1.png and -2.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    /**
     * The empty rule launches no activity itself; ActivityScenario does that, and the rule only
     * finds and drives the composed nodes.
     */
    @get:Rule val rule = createEmptyComposeRule()

    @Test fun start() {
        val app: EmApp = ApplicationProvider.getApplicationContext()
        app.repo.updateFeedUrl = System.getProperty("feed") ?: AppTest.FEED
        val intent = Intent(app, MainActivity::class.java)
        System.getProperty("go")?.let { intent.putExtra("go", it) }
        ActivityScenario.launch<MainActivity>(intent).use { sc ->
            // Onboarding's steps with their defaults: welcome, currency, first account, mode.
            listOf("ابدأ", "التالي", "التالي", "ابدأ").forEachIndexed { i, button ->
                rule.waitUntil(10_000) { rule.onAllNodesWithText(button).fetchSemanticsNodes().isNotEmpty() }
                // The first capture is taken only before the first click, so it shows onboarding's
                // opening screen.
                if (i == 0) show(sc, 1)
                rule.onNodeWithText(button).performClick()
                rule.waitForIdle()
            }
            // Home's tab bar, or the back action of the screen the "go" extra opened over it.
            rule.waitUntil(10_000) { listOf("الرئيسية", "رجوع").any { rule.onAllNodesWithText(it, substring = true).fetchSemanticsNodes().isNotEmpty() } }
            show(sc, 2)
        }
    }

    private fun show(sc: ActivityScenario<MainActivity>, n: Int) {
        // Idling first lets pending recomposition finish before the texts and pixels are read.
        rule.waitForIdle()
        println("── screen $n ──")
        texts(rule).forEach { println(it) }
        sc.onActivity { a ->
            val v = a.window.decorView
            // The bitmap takes the decor view's current size, so the whole window is drawn into
            // it.
            val bmp = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
            v.draw(Canvas(bmp))
            File("target/screen-$n.png").outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }

    companion object {
        /** The texts on the screen, top to bottom as composed. */
        fun texts(p: SemanticsNodeInteractionsProvider): List<String> =
            p.onAllNodes(hasText("", substring = true), useUnmergedTree = true).fetchSemanticsNodes()
                .mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") }
    }
}
