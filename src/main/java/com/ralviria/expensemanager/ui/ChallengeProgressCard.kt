/*
 * Shows the running savings challenge in a column and offers two actions: a daily check-in and
 * ending the challenge. Each action sets the Repo fields one by one and then builds a matching
 * Challenge for set, so the stored fields and the caller's copy are kept in step only by writing
 * both.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.ralviria.expensemanager.logic.PeopleTools
import com.ralviria.expensemanager.logic.Ledger
import com.ralviria.expensemanager.logic.Money
import com.ralviria.expensemanager.logic.Repo

/**
 * The running challenge: what it has saved so far, the day's check-in (once a day) and its end.
 * The repo is written first, then the shown challenge is handed to [set].
 */
@Composable
fun ColumnScope.ChallengeProgressCard(cur: String, now: Long, c: PeopleTools.Challenge, r: Repo, set: (PeopleTools.Challenge) -> Unit) {
    Text(c.name, fontWeight = FontWeight.Bold)
    Text("وفّرت ${Money.format(PeopleTools.saved(c), cur)} في ${c.count} يوم (${Money.format(c.stepMinor, cur)} كل يوم)")
    // The check-in button and the wait note both read this one value, so they always agree.
    val can = PeopleTools.canCheckToday(c.lastDay, now)
    Button({
        // lastDay is stored as the start of the day holding now, so every check-in on the same day
        // records the same value.
        val nc = c.copy(count = c.count + 1, lastDay = Ledger.dayStart(now))
        r.chCount = nc.count; r.chLastDay = nc.lastDay
        set(nc)
    }, enabled = can) { Text("وفّرت النهارده") }
    if (!can) Text("سجّلت النهارده خلاص، استنى لبكرة.", fontSize = 12.sp)
    OutlinedButton({
        // Ending resets all four stored fields, not just the name.
        r.chName = ""; r.chStep = 0L; r.chCount = 0; r.chLastDay = 0L
        set(PeopleTools.Challenge("", 0L, 0, 0L))
    }, content = endChallengeLabel)
}
