/*
 * Starts listening directly if microphone recording permission is already granted, and otherwise
 * asks for that permission through the given launcher.
 */
package com.ralviria.expensemanager.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.core.content.ContextCompat

private class MicPermissionAction(
    private val ctx: Context,
    private val start: () -> Unit,
    private val perm: ManagedActivityResultLauncher<String, Boolean>,
) : () -> Unit {
    /**
     * When permission is missing, start is not called here, because this call only launches the
     * permission request.
     */
    override fun invoke() { if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) start() else perm.launch(Manifest.permission.RECORD_AUDIO) }
}
