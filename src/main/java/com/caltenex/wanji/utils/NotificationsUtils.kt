/*
 * Checks whether CallNotificationService is an enabled notification listener.
 */
package com.caltenex.wanji.utils

import android.content.ComponentName
import android.content.Context
import android.provider.Settings
import com.caltenex.wanji.service.CallNotificationService

object NotificationsUtils {
    fun isNotificationListenerEnabled(context: Context) =
        isServiceEnabled(context, "enabled_notification_listeners", CallNotificationService::class.java)
}

/**
 * The setting holds colon-separated flattened component names; a missing setting gives one empty
 * entry, which unflattens to null and matches nothing.
 */
fun isServiceEnabled(context: Context, setting: String, service: Class<*>) =
    Settings.Secure.getString(context.contentResolver, setting).orEmpty().split(':')
        .any { ComponentName.unflattenFromString(it) == ComponentName(context, service) }
