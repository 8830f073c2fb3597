/*
 * Application subclass that provides WorkManager's default configuration. On process start it
 * applies any pending restore, then creates the shared Repo and schedules notifications.
 */
package com.ralviria.expensemanager

import android.app.Application
import androidx.work.Configuration
import com.ralviria.expensemanager.data.AppDatabase
import com.ralviria.expensemanager.logic.Notifier
import com.ralviria.expensemanager.logic.Repo
import com.ralviria.expensemanager.logic.Security

/** Application object. */
class EmApp : Application(), Configuration.Provider {
    /**
     * Other components reach this through applicationContext, so it must not be read before
     * onCreate assigns it.
     */
    lateinit var repo: Repo

    // WorkManager initialises on demand with this, so the manifest needs no startup initializer.
    override val workManagerConfiguration: Configuration get() = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()
        Security.applyPendingRestore(this)
        repo = Repo(
            ctx = this,
            initialDb = AppDatabase.build(this, "expense.db"),
            demoDbProvider = { AppDatabase.build(this, "expense_demo.db") }
        )
        Notifier.schedule(this)
    }
}
