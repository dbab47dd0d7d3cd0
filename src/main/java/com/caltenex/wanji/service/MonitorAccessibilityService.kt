/*
 * On each window-state change from another app, shows or removes the DesktopEffect and
 * TransparentTheme float windows, each according to its own saved config.
 */
package com.caltenex.wanji.service

import android.accessibilityservice.AccessibilityService
import android.view.accessibility.AccessibilityEvent
import com.caltenex.wanji.base.BaseEntity
import com.caltenex.wanji.utils.ConfigUtils
import com.caltenex.wanji.utils.FloatWindowManager
import com.caltenex.wanji.utils.FloatWindowType

class MonitorAccessibilityService : AccessibilityService() {

    override fun onAccessibilityEvent(event: AccessibilityEvent) {
        val app = event.packageName?.toString()
        // Events from this app itself are ignored, so its own screens neither show nor hide the
        // overlays.
        if (event.eventType != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED || app == null || app == packageName) return
        for (type in listOf(FloatWindowType.DesktopEffect, FloatWindowType.TransparentTheme)) {
            val config = ConfigUtils.getConfigData(type)
            val entity = config["data"] as? BaseEntity
            // showOnQqOrWx must be the Boolean true; a type that fails this check is left as it
            // is, not removed.
            if (config["showOnQqOrWx"] != true || entity == null) continue
            // Only the presence of the qq or wx key counts, not its value; for any other package
            // the window is removed.
            val show = app == "com.tencent.mobileqq" && config.containsKey("qq") || app == "com.tencent.mm" && config.containsKey("wx")
            if (show) FloatWindowManager.createFloatWindow(type, entity) else FloatWindowManager.removeFloatWindow(type)
        }
    }

    override fun onInterrupt() {}
}
