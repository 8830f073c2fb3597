package com.ralviria.expensemanager.ui

// Pending launch action (`expense` / `income` / `updates`), consumed once
// to seed the nav stack.
object Launch {
    // null = Home.
    var pending: String? = null
        private set

    /** MainActivity hands over the intent's "go" extra here. */
    fun setPending(action: String?) { pending = action }

    /** Initial nav stack for a launch action: Home, or the requested screen over it. */
    fun initial(): List<Route> {
        // Cleared before mapping so the action is used only once; any later call, or an unknown
        // value, yields Home alone.
        val p = pending
        pending = null
        return when (p) {
            "expense" -> listOf(Route.Home, Route.AddTx("EXPENSE"))
            "income"  -> listOf(Route.Home, Route.AddTx("INCOME"))
            "updates" -> listOf(Route.Home, Route.Updates)
            else      -> listOf(Route.Home)
        }
    }
}
