/*
 * Defines every destination the back stack can hold, and Launch.initial builds the starting stack
 * from these. Screens without parameters are singleton objects, so each has exactly one instance;
 * screens that carry a type or id are data classes, so two routes with equal fields compare equal.
 */
package com.ralviria.expensemanager.ui

// Simple back-stack navigation destinations.
sealed class Route {
    object Home : Route()
    /**
     * Launch supplies "EXPENSE" or "INCOME" here and leaves editId at its default of 0.
     */
    data class AddTx(val type: String = "EXPENSE", val editId: Long = 0) : Route()
    object Txs : Route()
    object Accounts : Route()
    data class AccountDetail(val id: Long) : Route()

    object Categories : Route()
    object More : Route()
    object Settings : Route()
    object Reports : Route()
    object Budgets : Route()
    object Debts : Route()
    /**
     * Two DebtDetail routes with the same id are equal.
     */
    data class DebtDetail(val id: Long) : Route()
    object Recurring : Route()
    object Subs : Route()
    object Bills : Route()
    object Split : Route()
    object Insights : Route()
    object Help : Route()
    object About : Route()
    object Shortcuts : Route()
    object VSearch : Route()
    object Audit : Route()
    object Clients : Route()
    object ImgReport : Route()
    object Challenge : Route()
    object Weekly : Route()
    object Voice : Route()
    object Import : Route()
    object Ocr : Route()
    object Currency : Route()
    object Tax : Route()
    object Security : Route()
    object Trash : Route()
    object Goals : Route()
    object Ip : Route()
    object Price : Route()
    object Updates : Route()
    object Search : Route()
    object Notifs : Route()
    object Profiles : Route()
    object Salary : Route()
    object Collect : Route()
}
