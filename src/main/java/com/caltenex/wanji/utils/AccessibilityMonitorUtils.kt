/*
 * Reports whether MonitorAccessibilityService is listed among the system's enabled accessibility
 * services, using isServiceEnabled.
 */
package com.caltenex.wanji.utils

import android.content.Context
import android.provider.Settings
import com.caltenex.wanji.service.MonitorAccessibilityService

object AccessibilityMonitorUtils {
    fun hasAccessibilityPermission(context: Context) =
        isServiceEnabled(context, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, MonitorAccessibilityService::class.java)
}
