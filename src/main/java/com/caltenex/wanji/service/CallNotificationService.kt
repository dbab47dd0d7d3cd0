/*
 * Shows the CallingVideo float window while a call-category notification is posted, if its saved
 * config is switched on and holds an entity, and removes that window when such a notification
 * goes. FloatWindowManager ignores a second create while the window is already up.
 */
package com.caltenex.wanji.service

import android.app.Notification
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import com.caltenex.wanji.base.BaseEntity
import com.caltenex.wanji.utils.ConfigUtils
import com.caltenex.wanji.utils.FloatWindowManager
import com.caltenex.wanji.utils.FloatWindowType

class CallNotificationService : NotificationListenerService() {

    override fun onNotificationPosted(sbn: StatusBarNotification) {
        if (sbn.notification.category != Notification.CATEGORY_CALL) return
        val config = ConfigUtils.getConfigData(FloatWindowType.CallingVideo)
        val entity = config["data"] as? BaseEntity
        // "on" must be the string "on"; with no saved config getConfigData returns an empty map,
        // so nothing opens.
        if (config["on"] == "on" && entity != null) {
            FloatWindowManager.createFloatWindow(FloatWindowType.CallingVideo, entity)
        }
    }

    override fun onNotificationRemoved(sbn: StatusBarNotification) {
        if (sbn.notification.category == Notification.CATEGORY_CALL) {
            FloatWindowManager.removeFloatWindow(FloatWindowType.CallingVideo)
        }
    }
}
