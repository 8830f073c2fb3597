package com.ralviria.expensemanager.logic

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Throttled background update check. Unless forced, does nothing if less than
 * [MIN_INTERVAL_MS] has passed since the last check. Otherwise fetches the update feed; if a
 * strictly newer versionCode is published, records it as pending and posts a notification.
 *
 * The attempt time is recorded whatever the outcome, so failed checks are throttled too.
 * An up-to-date result clears a pending update that is no newer than the installed version.
 */
object UpdateCheck {
    /** At most one real network check per this interval (6h). */
    const val MIN_INTERVAL_MS = 6L * 60 * 60 * 1000

    suspend fun run(ctx: Context, repo: Repo, force: Boolean = false): Updater.Result =
        withContext(Dispatchers.IO) {
            val now = System.currentTimeMillis()
            // If the clock moves backwards the difference is negative and checks stay throttled
            // until it catches up.
            if (!force && now - repo.lastUpdateCheckAt < MIN_INTERVAL_MS) {
                // A throttled call skips the clearing branch below, so pending fields stay
                // unchanged.
                return@withContext Updater.Result.UpToDate // throttled — quiet no-op
            }

            val result = Updater.check(repo.updateFeedUrl, 25)
            repo.lastUpdateCheckAt = now // attempted → throttle future checks (success or not)

            when (result) {
                is Updater.Result.Available -> if (isNewer(25, result.info.code)) {
                    repo.pendingUpdateCode = result.info.code
                    repo.pendingUpdateName = result.info.name
                    repo.pendingUpdateUrl = result.info.url
                    repo.pendingUpdateNotes = result.info.notes
                    // Notify only on a genuinely newer release.
                    try {
                        // A notification failure is ignored so the pending update already saved
                        // stays recorded.
                        Notifier.notifyUpdate(ctx, repo, result.info)
                    } catch (e: Exception) {
                    }
                }
                is Updater.Result.UpToDate ->
                    // Installed now matches/passes any pending version → clear it.
                    if (repo.pendingUpdateCode <= 25) repo.pendingUpdateCode = 0
                else -> Unit // other results keep any existing pending update
            }
            result
        }

    /** True only if `code` is strictly greater than `current`. */
    fun isNewer(current: Int, code: Int): Boolean = code > current
}
