package com.ralviria.expensemanager.logic

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.ralviria.expensemanager.EmApp

/**
 * عامل يومي: يهيّئ البيانات إن لزم، ثم يشغّل فحوص الإشعارات إن اكتمل الإعداد ولم يكن وضع التجربة.
 * يعيد المحاولة عند أي استثناء.
 */
class DailyWorker(ctx: Context, params: WorkerParameters) : CoroutineWorker(ctx, params) {
    override suspend fun doWork(): Result {
        val app = applicationContext as EmApp
        val repo = app.repo
        return try {
            // Seeding runs even before onboarding and in demo mode. Only the notification checks
            // are gated.
            repo.seedIfNeeded()
            if (repo.onboarded && !repo.demo) Notifier.runChecks(applicationContext, repo)
            Result.success()
        } catch (_: Exception) { Result.retry() }
    }
}
