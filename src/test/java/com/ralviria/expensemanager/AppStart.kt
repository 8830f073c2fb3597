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
 * extra from -Dgo=expense|income|updates when given. It prints the texts of the first screen
 * (onboarding), taps "ابدأ", prints the next one, and saves both as target/screen-1.png and -2.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @get:Rule val rule = createEmptyComposeRule()

    @Test fun start() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
        System.getProperty("go")?.let { intent.putExtra("go", it) }
        ActivityScenario.launch<MainActivity>(intent).use { sc ->
            show(sc, 1, "ابدأ")
            rule.onNodeWithText("ابدأ").performClick()
            show(sc, 2, "المزيد")
        }
    }

    private fun show(sc: ActivityScenario<MainActivity>, n: Int, waitFor: String) {
        rule.waitUntil(10_000) { rule.onAllNodesWithText(waitFor).fetchSemanticsNodes().isNotEmpty() }
        println("── screen $n ──")
        texts(rule).forEach { println(it) }
        sc.onActivity { a ->
            val v = a.window.decorView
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
