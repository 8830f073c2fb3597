/*
 * Hosts the app's Compose UI and hides it behind a PIN lock screen. onStop records the time, and
 * onStart re-locks once the configured idle period has passed. onCreate queues a launch target,
 * asks for notification permission and starts an update check. It then composes the screen with
 * right-to-left layout and the user's font scale. Theme and font scale are held in remembered
 * state and written back to the repo when Root changes them.
 */
package com.ralviria.expensemanager

import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import com.ralviria.expensemanager.logic.UpdateCheck
import com.ralviria.expensemanager.ui.EmTheme
import com.ralviria.expensemanager.ui.Launch
import com.ralviria.expensemanager.ui.LockScreen
import com.ralviria.expensemanager.ui.Root
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class MainActivity : FragmentActivity() {
    /**
     * Starts true, so a fresh activity shows LockScreen whenever a PIN hash exists. Being Compose
     * state, changing it recomposes the screen.
     */
    var locked by mutableStateOf(true)
    private var stoppedAt = 0L

    override fun onStop() { super.onStop(); stoppedAt = System.currentTimeMillis() }
    override fun onStart() {
        super.onStart()
        val repo = (application as EmApp).repo
        // A stoppedAt of 0 means the activity was never stopped, so the first start does not
        // re-lock. With lockAfterSec 30, being away 30000 ms or more re-locks.
        if (stoppedAt > 0 && System.currentTimeMillis() - stoppedAt >= repo.lockAfterSec * 1000L) locked = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val repo = (application as EmApp).repo
        // Only on a fresh launch, so a recreation such as rotation does not queue the "go" extra
        // again.
        if (savedInstanceState == null) Launch.setPending(intent?.getStringExtra("go"))
        if (Build.VERSION.SDK_INT >= 33)
            ActivityCompat.requestPermissions(
                this, arrayOf(android.Manifest.permission.POST_NOTIFICATIONS), 7)
        // بحث عن تحديثات في الخلفية
        MainScope().launch {
            try { if (!repo.demo) UpdateCheck.run(this@MainActivity, repo) }
            catch (_: Exception) {}
        }
        setContent {
            var theme by remember { mutableStateOf(repo.theme) }
            var fs by remember { mutableStateOf(repo.fontScale) }
            val base = LocalDensity.current
            CompositionLocalProvider(
                LocalLayoutDirection provides LayoutDirection.Rtl,
                LocalDensity provides Density(base.density, fs)
            ) {
            EmTheme(theme) {
                if (repo.pinHash != null && locked)
                    LockScreen(repo, this) { locked = false }
                else Root(repo, { theme = it; repo.theme = it }, { fs = it; repo.fontScale = it })
            }
            }
        }
    }
}
