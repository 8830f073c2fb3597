/*
 * Home-screen widget provider that shows the total balance of all non-archived accounts. On each
 * update it reads the repository on an IO coroutine and builds the same text and tap action for
 * every widget id. The balance is masked whenever demo mode, hidden balance, a set PIN or
 * unfinished onboarding applies.
 */
package com.ralviria.expensemanager

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.ralviria.expensemanager.logic.Ledger
import com.ralviria.expensemanager.logic.Money
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BalanceWidget : AppWidgetProvider() {
    override fun onUpdate(ctx: Context, mgr: AppWidgetManager, ids: IntArray) {
        // goAsync lets the broadcast outlive onUpdate's return until pr.finish() is called.
        val pr = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val repo = (ctx.applicationContext as EmApp).repo
                val text = if (repo.demo || repo.hideBalance || repo.pinHash != null || !repo.onboarded) "••••••" else {
                    val accs = repo.db.accounts().all().filter { !it.archived }
                    // The per-account balances are computed from the live transactions, then
                    // summed into one amount and formatted in the repository currency.
                    Money.format(Ledger.balances(accs, repo.db.txns().live()).values.sum(), repo.currency)
                }
                val open = PendingIntent.getActivity(
                    ctx, 0, Intent(ctx, MainActivity::class.java),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                for (id in ids) {
                    val views = RemoteViews(ctx.packageName, R.layout.widget_balance)
                    views.setTextViewText(R.id.w_balance, text)
                    views.setOnClickPendingIntent(R.id.w_root, open)
                    mgr.updateAppWidget(id, views)
                }
            } catch (e: Exception) {
                // Failures are ignored; the widget keeps its last content.
            } finally {
                // This is in finally, so the pending result is released even when reading or
                // updating throws.
                pr.finish()
            }
        }
    }
}
