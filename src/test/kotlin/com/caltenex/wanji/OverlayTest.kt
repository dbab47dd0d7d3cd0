/*
 * Checks the overlay features end to end. The desktop effect screen gates its apply button on
 * permissions and saves alpha. The accessibility service shows the transparent theme only over QQ.
 * The call video screen saves its choice and reports use to MaterialServer. The notification
 * listener shows the call video while a call notification is posted.
 */
package com.caltenex.wanji

import android.app.Notification
import android.os.Process
import android.provider.Settings
import android.service.notification.StatusBarNotification
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.CompoundButton
import android.widget.SeekBar
import com.caltenex.wanji.activity.*
import com.caltenex.wanji.base.BaseEntity
import com.caltenex.wanji.service.*
import com.caltenex.wanji.stubs.MaterialServer
import com.caltenex.wanji.utils.*
import com.caltenex.wanji.view.*
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

/** The call video, desktop effect and transparent theme windows over other apps. */
class OverlayTest : AppTest() {
    private fun SettingDesktopEffectTransparentThemeActivity.view(id: Int) = findViewById<View>(id)

    @Test
    fun applyChecksInOrderThenShowsTheEffectAtTheChosenAlpha() {
        // Type 300 gives a DesktopEffectView preview; material 302, without that type, gets a
        // different first child, checked at the end.
        val entity = downloaded(material(301, type = 300))
        val activity = open<SettingDesktopEffectTransparentThemeActivity>(entity)
        val preview = (activity.view(R.id.layout) as ViewGroup).getChildAt(0) as DesktopEffectView
        (activity.view(R.id.seekBar) as SeekBar).progress = 100
        assertEquals(0.5f, preview.alpha)
        val qqWxOnly = activity.view(R.id.showQqWxSwitch) as CompoundButton
        qqWxOnly.isChecked = true
        val shown = { listOf(R.id.showQqWxLayout, R.id.showQqImage, R.id.showWxImage).map { activity.view(it).visibility } }
        // The first qq click shows only the QQ mark; the second hides it again, leaving the option
        // row visible with neither image.
        activity.view(R.id.qqBtn).performClick()
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.INVISIBLE), shown())
        activity.view(R.id.qqBtn).performClick()
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE, View.INVISIBLE), shown())
        // Each expected message is paired with the step that clears it, so the list fixes the
        // order of checks: accessibility, overlay, notification access, then the QQ/WeChat choice.
        pressThrough(
            activity.view(R.id.qrBtn),
            "辅助权限未开启,请开启后重试" to { grant(Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, MonitorAccessibilityService::class.java) },
            "悬浮窗未开启,请开启后重试" to { ShadowSettings.setCanDrawOverlays(true) },
            "通知栏未开启,请开启后重试" to { grant("enabled_notification_listeners", CallNotificationService::class.java) },
            "只在微信和QQ上显示必须选一项" to { qqWxOnly.isChecked = false },
            "开启成功,如效果不展示,请检测权限" to {}
        )
        // Applying adds exactly one window at the chosen alpha. The effect config stores 0.5 as a
        // double, while the theme config stays empty.
        assertEquals(0.5f, windows().single().alpha)
        assertEquals(0.5, ConfigUtils.getConfigData(FloatWindowType.DesktopEffect)["alpha"])
        assertTrue(ConfigUtils.getConfigData(FloatWindowType.TransparentTheme).isEmpty())
        // Reopening the same entity must read the saved alpha back into the seek bar.
        assertEquals(100, (open<SettingDesktopEffectTransparentThemeActivity>(entity).view(R.id.seekBar) as SeekBar).progress)
        val theme = open<SettingDesktopEffectTransparentThemeActivity>(downloaded(material(302)))
        assertFalse((theme.view(R.id.layout) as ViewGroup).getChildAt(0) is DesktopEffectView)
    }

    @Test
    fun accessibilityServiceShowsTheThemeOnlyWhileQqIsInFront() {
        // The saved config limits the theme to QQ at alpha 0.2; window state events then decide
        // whether it is on screen.
        val config = mapOf("showOnQqOrWx" to true, "qq" to "qq", "alpha" to 0.2, "data" to downloaded(material(303)))
        ConfigUtils.saveConfigData(config, FloatWindowType.TransparentTheme)
        val service = Robolectric.setupService(MonitorAccessibilityService::class.java)
        val shownOver = { app: String ->
            service.onAccessibilityEvent(AccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED).apply { packageName = app })
            windows().map { (it as TransparentThemeView).alpha }
        }
        // WeChat's package gives no window, QQ's shows one at 0.2, and a launcher in front removes
        // it again.
        assertEquals(listOf<Float>(), shownOver("com.tencent.mm"))
        assertEquals(listOf(0.2f), shownOver("com.tencent.mobileqq"))
        assertEquals(listOf<Float>(), shownOver("com.android.launcher"))
    }

    @Test
    fun setButtonChecksAccessThenSavesTheCallVideo() {
        val activity = open<SettingCallVideoActivity>(downloaded(material(201)))
        assertEquals(View.GONE, activity.findViewById<VideoCallingView>(R.id.videoCallingView).getChildAt(1).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.videoIconImage).visibility)
        // Here notification access is checked before the overlay permission, the reverse of the
        // desktop effect screen.
        pressThrough(
            activity.findViewById(R.id.settingBtn),
            "通知栏未开启,请开启后重试" to { grant("enabled_notification_listeners", CallNotificationService::class.java) },
            "悬浮窗未开启,请开启后重试" to { ShadowSettings.setCanDrawOverlays(true) },
            "设置成功,如无效果,请检测权限" to {}
        )
        val config = ConfigUtils.getConfigData(FloatWindowType.CallingVideo)
        assertEquals("on" to 201L, config["on"] to (config["data"] as BaseEntity).id)
        // MaterialServer counts the usage event asynchronously, so the test waits for the entry
        // before expecting exactly one event for id 201.
        settle { MaterialServer.usedEvents[201] != null }
        assertEquals(1, MaterialServer.usedEvents[201])
    }

    @Test
    fun incomingCallShowsTheVideoUntilTheCallEnds() {
        val service = Robolectric.setupService(CallNotificationService::class.java)
        val notification = Notification.Builder(app, "call").setCategory(Notification.CATEGORY_CALL).build()
        val call = StatusBarNotification("dialer", "dialer", 1, null, 0, 0, notification, Process.myUserHandle(), null, 0)
        // With no CallingVideo config saved, a call notification adds no window.
        service.onNotificationPosted(call)
        assertTrue(windows().isEmpty())
        val entity = material(202)
        ConfigUtils.saveConfigData(mapOf("on" to "on", "data" to entity), FloatWindowType.CallingVideo)
        service.onNotificationPosted(call)
        assertEquals(entity.videoUrl, shadowOf((windows().single() as VideoCallingView).videoView).videoPath)
        service.onNotificationRemoved(call)
        assertTrue(windows().isEmpty())
        // A click on the second child of the window's second child closes the overlay while the
        // call notification is still posted.
        service.onNotificationPosted(call)
        ((windows().single() as ViewGroup).getChildAt(1) as ViewGroup).getChildAt(1).performClick()
        assertTrue(windows().isEmpty())
    }
}
