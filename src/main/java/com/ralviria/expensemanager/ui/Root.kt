/*
 * Builds the app's top-level Compose shell and its stack-based navigation. Root keys the whole
 * tree on the demo flag and ProfileState.version. RootInner waits for seeding and trash purging,
 * shows onboarding if needed, then gathers the repository's observed lists into one Data snapshot
 * and draws the screen for the last route on a stack. The stack lives in a MutableState list that
 * only go and back replace: tab routes reset it and other routes push onto it. The bottom bar
 * appears only when the stack holds one route.
 */
package com.ralviria.expensemanager.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.ralviria.expensemanager.logic.Repo
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/** Root composable: re-keys the app on demo mode or profile version changes. */
@Composable
fun Root(repo: Repo, onTheme: (String) -> Unit, onFont: (Float) -> Unit) {
    // Normal ⇄ Demo data mode toggle. Changing the mode or `version` re-keys
    // the whole app so every screen re-queries.
    val demo = remember { mutableStateOf(repo.demo) }
    val version = ProfileState.version  // read so changes trigger re-key
    // When either key changes, everything remembered inside is thrown away, including ready,
    // onboarded and the route stack. So seeding and purging run again and navigation restarts from
    // Launch.initial().
    key(demo.value, version) {
        RootInner(repo, onTheme, onFont, demo.value) { v ->
            MainScope().launch {
                repo.setDemo(v)
                demo.value = v
                ProfileState.bump()
            }
        }
    }
}

@Composable
fun RootInner(repo: Repo, onTheme: (String) -> Unit, onFont: (Float) -> Unit,
              demo: Boolean, setDemo: (Boolean) -> Unit) {
    // These remembered values last only as long as the current key instance, so a mode or version
    // change resets them.
    val ready = remember { mutableStateOf(false) }
    val onboarded = remember { mutableStateOf(repo.onboarded) }
    // With the Unit key this runs once per key instance. ready turns true only after both calls
    // return, so if either throws, the empty box stays on screen.
    LaunchedEffect(Unit) {
        repo.seedIfNeeded()
        repo.purgeExpiredTrash()
        ready.value = true
    }

    // Show an empty box until seeding and trash purging have finished.
    if (!ready.value) { Box(Modifier.fillMaxSize()); return }

    // Show onboarding until it has been completed.
    if (!onboarded.value) {
        // The callback flips local state so the main UI composes at once, without reading
        // repo.onboarded again.
        Onboarding(repo) { onboarded.value = true }
        return
    }

    // Each flow starts from emptyList(), so the first frame after the gates can show empty lists
    // until the database emits.
    val accounts = repo.db.accounts().observeAll().collectAsState(emptyList())
    val cats = repo.db.categories().observeAll().collectAsState(emptyList())
    val txs = repo.db.txns().observeLive().collectAsState(emptyList())
    val debts = repo.db.debts().observeAll().collectAsState(emptyList())
    val items = repo.db.txns().observeAllItems().collectAsState(emptyList())
    // Rebuilt on every recomposition, so screens always receive the latest collected values.
    val data = Data(
        repo = repo,
        accounts = accounts.value, cats = cats.value, txns = txs.value, debts = debts.value,
        receiptItems = items.value,
    )

    // go and back never leave this list empty, which last() on the next line relies on.
    val stack = remember { mutableStateOf<List<Route>>(Launch.initial()) }
    val route = stack.value.last()
    // System Back: pop the stack; from the home tab, close the app.
    val canGoBack = stack.value.size > 1 || route !is Route.Home
    BackHandler(enabled = canGoBack) { back(stack) }

    // Bottom tabs show only at the root of the stack.
    val tabs = listOf("الرئيسية" to Route.Home, "العمليات" to Route.Txs,
                      "الحسابات" to Route.Accounts, "الديون" to Route.Debts, "المزيد" to Route.More)
    // Any pushed route hides the bar. Tapping a tab would replace the whole stack anyway.
    val showBar = stack.value.size == 1

    Scaffold(
        snackbarHost = { SnackbarHost(snackHost) },
        bottomBar = {
            if (showBar) NavigationBar {
                // Selection compares classes, not instances, so a route that carries data still
                // highlights its tab.
                tabs.forEach { (label, r) ->
                    NavigationBarItem(
                        selected = route::class == r::class,
                        onClick = { go(stack, r) },
                        icon = {},
                        label = { Text(label) },
                    )
                }
            }
        },
    ) { pad ->
        Box(Modifier.padding(pad).fillMaxSize()) {
            // Routes not listed fall into else and draw nothing, while the bar and Back handling
            // still work.
            when (route) {
                is Route.Home -> if (repo.easyMode) {
                    // repo.easyMode is read during composition, so a change shows only after
                    // something recomposes this block.
                    EasyHomeScreen(data, { go(stack, it) })
                } else {
                    HomeScreen(
                        data,
                        { go(stack, it) },
                        demo
                    )
                }
                is Route.Txs -> TxListScreen(data, { go(stack, it) })
                is Route.Accounts -> AccountsScreen(data, { go(stack, it) })
                is Route.Debts -> DebtsScreen(data, { go(stack, it) })
                is Route.More -> MoreScreen(data, go = { go(stack, it) })
                // Secondary routes receive a callback that pops the stack.
                is Route.AddTx -> AddTxScreen(data, route,
                    back = { back(stack) })
                is Route.AccountDetail -> AccountDetailScreen(data, route.id,
                    { go(stack, it) }, back = { back(stack) })
                is Route.DebtDetail -> DebtDetailScreen(data, route.id, back = { back(stack) })
                is Route.Import -> ImportScreen(data, back = { back(stack) })
                is Route.Profiles -> ProfilesScreen(data, back = { back(stack) })
                is Route.ImgReport -> ImgReportScreen(data, back = { back(stack) })
                is Route.Price -> PriceScreen(data, back = { back(stack) })
                is Route.Weekly -> WeeklyReviewScreen(data, back = { back(stack) })
                is Route.VSearch -> VoiceSearchScreen(data, back = { back(stack) })
                is Route.Tax -> TaxScreen(data, back = { back(stack) })
                is Route.Clients -> ClientsScreen(data, back = { back(stack) })
                is Route.Split -> SplitBillScreen(data, back = { back(stack) })
                is Route.Collect -> CollectScreen(data, back = { back(stack) })
                is Route.Challenge -> ChallengeScreen(data, back = { back(stack) })
                is Route.Subs -> SubscriptionsScreen(data, back = { back(stack) })
                is Route.Shortcuts -> ShortcutsScreen(data, back = { back(stack) })
                is Route.Salary -> SalaryPlanScreen(data, back = { back(stack) })
                is Route.Insights -> InsightsScreen(data, back = { back(stack) })
                is Route.Search -> SearchScreen(data,
                    { go(stack, it) }, back = { back(stack) })
                is Route.Currency -> CurrencyScreen(data, back = { back(stack) })
                is Route.Ocr -> OcrScreen(data, back = { back(stack) })
                is Route.Help -> HelpScreen(back = { back(stack) })
                is Route.Updates -> UpdatesScreen(data, back = { back(stack) })
                is Route.Ip -> IpScreen(back = { back(stack) })
                is Route.Voice -> VoiceScreen(data, back = { back(stack) })
                is Route.Security -> SecurityScreen(data, back = { back(stack) })
                is Route.Notifs -> NotificationsScreen(data, back = { back(stack) })
                is Route.Recurring -> RecurringScreen(data, back = { back(stack) })
                is Route.Reports -> ReportsScreen(data, back = { back(stack) })
                is Route.Categories -> CategoriesScreen(data, back = { back(stack) })
                is Route.Budgets -> BudgetsScreen(data, back = { back(stack) })
                is Route.Goals -> GoalsScreen(data, back = { back(stack) })
                is Route.Bills -> BillsScreen(data, back = { back(stack) })
                is Route.Trash -> TrashScreen(data, back = { back(stack) })
                is Route.Audit -> AuditScreen(data, back = { back(stack) })
                is Route.Settings -> SettingsScreen(
                    data, onTheme, onFont, demo,
                    { v -> setDemo(v) },
                    back = { back(stack) },
                )
                is Route.About -> AboutScreen(back = { back(stack) })
                else -> {}
            }
        }
    }
}

// Tab routes reset the stack; deeper routes push on top of the current tab.
private fun go(stack: MutableState<List<Route>>, route: Route) {
    // Only these five routes count as tabs, matching the bottom bar entries.
    val isTab = route is Route.Home || route is Route.Txs || route is Route.Accounts ||
        route is Route.Debts || route is Route.More
    // Example: with stack [Home, Search], go(AddTx) gives [Home, Search, AddTx], and go(Debts)
    // gives [Debts].
    stack.value = if (isTab) listOf(route) else stack.value + route
}

// The RootInnerGo*/RootInnerBack* pieces reach go and back under these names.
internal fun rootInnerGo(stack: MutableState<List<Route>>, route: Route) = go(stack, route)

internal fun rootInnerBack(stack: MutableState<List<Route>>) = back(stack)

private fun back(stack: MutableState<List<Route>>) {
    // Example: [Home, Search] pops to [Home]. [Txs] becomes [Home]. [Home] stays unchanged, since
    // canGoBack is false there.
    if (stack.value.size > 1) stack.value = stack.value.dropLast(1)
    else if (stack.value.last() !is Route.Home) stack.value = listOf(Route.Home)
    // else: already on home with nothing to go back to — do nothing.
}
