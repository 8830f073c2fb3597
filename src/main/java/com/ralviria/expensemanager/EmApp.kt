package com.ralviria.expensemanager

import android.app.Application
import com.ralviria.expensemanager.data.AppDatabase
import com.ralviria.expensemanager.logic.Notifier
import com.ralviria.expensemanager.logic.Repo
import com.ralviria.expensemanager.logic.Security

/** Application object. */
class EmApp : Application() {
    lateinit var repo: Repo

    override fun onCreate() {
        super.onCreate()
        // This runs before any database is built, so Repo opens the files the restore leaves in
        // place.
        Security.applyPendingRestore(this)
        // The demo database opens only when Repo invokes the factory.
        repo = Repo(
            ctx = this,
            realDb = AppDatabase.build(this, "expense.db"),
            demoDbFactory = { AppDatabase.build(this, "expense_demo.db") }
        )
        Notifier.schedule(this)
    }
}
