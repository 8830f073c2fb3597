package com.ralviria.expensemanager.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * The four button labels of PeopleToolsScreens.kt, in the order written there, as shared lambda instances for
 * RowScope content slots.
 */
internal val screens13Lambda1: @Composable RowScope.() -> Unit = saveShareAction

internal val screens13Lambda2: @Composable RowScope.() -> Unit = waMessageAction

internal val screens13Lambda3: @Composable RowScope.() -> Unit = waChallengeAction

internal val screens13Lambda4: @Composable RowScope.() -> Unit = endChallengeAction
