package com.ralviria.expensemanager.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Each key must stay unique and unchanged so the runtime matches this lambda across
 * recompositions. false marks it untracked. The cast exposes the Composer and changed-flags Int
 * parameters.
 */
internal val screens13Lambda1: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1234780161, false, `ComposableSingletons$Screens13Kt$1`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

internal val screens13Lambda2: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1984140067, false, `ComposableSingletons$Screens13Kt$2`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

internal val screens13Lambda3: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-725175779, false, `ComposableSingletons$Screens13Kt$3`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

internal val screens13Lambda4: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-691926692, false, `ComposableSingletons$Screens13Kt$4`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
