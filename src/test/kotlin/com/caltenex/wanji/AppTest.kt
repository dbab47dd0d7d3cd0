/*
 * Base class for the app's Robolectric tests. setUpApp readies the app and points baseUrl at a
 * local MaterialServer, and closeWindows removes every float window after each test. Helpers open
 * activities with an entity, step the main looper, read overlay views and toasts, and build
 * materials or fake downloaded files.
 */
package com.caltenex.wanji

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import com.blankj.utilcode.util.Utils
import com.caltenex.wanji.base.BaseEntity
import com.caltenex.wanji.network.baseUrl
import com.caltenex.wanji.stubs.MaterialServer
import com.caltenex.wanji.stubs.RewardVideoAd
import com.caltenex.wanji.utils.*
import com.liulishuo.okdownload.OkDownloadProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.time.Duration

/** Each test gets the server stand-in, Wi-Fi reported off and no ad watched. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUpApp() {
        // Must come first: ConfigUtils, FloatWindowManager and OtherUtils all reach the app
        // through Utils.getApp.
        Utils.init(app)
        // the host's part, as a device does: okdownload's provider hands it the context
        Robolectric.setupContentProvider(OkDownloadProvider::class.java)
        app.getSystemService(WifiManager::class.java).isWifiEnabled = false
        // port lives in the companion, so the server starts only in the first test; baseUrl is
        // still reset in every test, since a test may change it.
        if (port == 0) port = MaterialServer.start(0)
        baseUrl = "http://127.0.0.1:$port/"
        RewardVideoAd.watched = false
    }

    @After
    fun closeWindows() = FloatWindowType.values().forEach { FloatWindowManager.removeFloatWindow(it) }

    /**
     * Steps the main looper 20 ms at a time and sleeps 20 ms of real time between steps, so
     * background requests and downloads can finish. It stops when until() is true or ms of real
     * time have passed, and returns without failing on a timeout.
     */
    fun settle(ms: Long = 10000, until: () -> Boolean = { false }) {
        val end = System.currentTimeMillis() + ms
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (until()) return
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
    }

    inline fun <reified A : Activity> open(entity: BaseEntity): A =
        Robolectric.buildActivity(A::class.java, Intent(app, A::class.java).putExtra("entity", entity)).setup().get()

    fun windows(): List<View> = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java)).views
        .filter { it.javaClass.name.startsWith("com.caltenex") }

    fun grant(setting: String, service: Class<*>) =
        Settings.Secure.putString(app.contentResolver, setting, ComponentName(app, service).flattenToString())

    /** Presses the button once per answer, checks its toast, then gets past it. */
    fun pressThrough(button: View, vararg answers: Pair<String, () -> Unit>) = answers.forEach { (said, fix) ->
        button.performClick()
        assertEquals(said, toast())
        fix()
    }

    /**
     * Writes a small file where the entity's video belongs, so code that checks for the file
     * treats the video as downloaded.
     */
    fun downloaded(entity: BaseEntity) = entity.also { OtherUtils.getFilePath(it).apply { parentFile!!.mkdirs() }.writeText("video") }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun material(id: Long, type: Long = 100, lockType: Int = 0) = BaseEntity().also {
        it.id = id
        it.type = type
        it.lockType = lockType
        // The URL is taken from baseUrl when the entity is made.
        it.videoUrl = "${baseUrl}files/video.mp4"
    }

    companion object {
        var port = 0
    }
}
