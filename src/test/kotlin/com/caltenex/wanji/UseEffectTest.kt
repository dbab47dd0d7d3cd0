/*
 * Exercises UseEffectActivity. Its preview plays the material's video, and each button opens its
 * setting screen or the live wallpaper picker. A locked material needs a fully watched reward ad.
 * A missing file is downloaded first, with a toast if that fails, and the wallpaper engine loops
 * the chosen file.
 */
package com.caltenex.wanji

import android.app.WallpaperManager.*
import android.content.ComponentName
import android.view.ViewGroup
import com.caltenex.wanji.activity.*
import com.caltenex.wanji.base.BaseEntity
import com.caltenex.wanji.service.VideoWallPaperService
import com.caltenex.wanji.stubs.RewardVideoAd
import com.caltenex.wanji.utils.*
import com.caltenex.wanji.view.VideoPlayer
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import org.robolectric.shadows.util.DataSource
import java.io.File

class UseEffectTest : AppTest() {
    /**
     * Every call opens a fresh activity, so each button press starts from an unused screen.
     */
    private fun press(entity: BaseEntity, button: Int) = open<UseEffectActivity>(entity).apply { findViewById<ViewGroup>(button).performClick() }

    /**
     * Consumes the next started intent and gives its class name, or null when nothing was started.
     */
    private fun UseEffectActivity.opened() = shadowOf(this).nextStartedActivity?.component?.className

    @Test
    fun previewPlaysAndEachButtonOpensItsSetting() {
        val entity = downloaded(material(101))
        val activity = press(entity, R.id.transparentThemeBtn)
        val video = shadowOf(activity.findViewById<VideoPlayer>(R.id.player).videoView)
        assertEquals(entity.videoUrl to ShadowVideoView.START, video.videoPath to video.currentVideoState)
        assertEquals(SettingDesktopEffectTransparentThemeActivity::class.java.name, activity.opened())
        assertEquals(SettingCallVideoActivity::class.java.name, press(entity, R.id.videoCallingBtn).opened())
        // The wallpaper button opens the system live wallpaper picker, preselected with
        // VideoWallPaperService.
        val picker = shadowOf(press(entity, R.id.setWallpaperBtn)).nextStartedActivity
        assertEquals(ACTION_CHANGE_LIVE_WALLPAPER, picker.action)
        assertEquals(ComponentName(app, VideoWallPaperService::class.java), picker.getParcelableExtra<ComponentName>(EXTRA_LIVE_WALLPAPER_COMPONENT))
    }

    @Test
    fun lockedMaterialAppliesOnlyAfterAFullView() {
        // RewardVideoAd reads watched when the dialog's second button plays the ad, so setting it
        // first decides whether the setting screen opens.
        for (watched in listOf(false, true)) {
            val activity = press(downloaded(material(102, lockType = 1)), R.id.videoCallingBtn)
            RewardVideoAd.watched = watched
            val dialog = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content)
            (dialog.getChildAt(0) as ViewGroup).getChildAt(1).performClick()
            settle(200)
            assertEquals(if (watched) SettingCallVideoActivity::class.java.name else null, activity.opened())
        }
    }

    @Test
    fun missingFileIsDownloadedBeforeTheActionAndAFailureSaysSo() {
        // MaterialServer answers 404 for a file it cannot find, so this download fails.
        val broken = material(104).also { it.videoUrl += ".missing" }
        val failed = press(broken, R.id.videoCallingBtn)
        settle(10000) { toast() != null }
        assertEquals("下载失败,请检测网络后重试", toast())
        // A failed download must neither open the setting screen nor leave a file at the
        // material's path.
        assertFalse(failed.opened() != null || OtherUtils.getFilePath(broken).exists())
        val entity = material(103)
        val activity = press(entity, R.id.videoCallingBtn)
        // Material 103 is not passed through downloaded, so the screen opens only after the fetch.
        // The saved bytes must equal the served video.mp4.
        settle(10000) { shadowOf(activity).peekNextStartedActivity() != null }
        assertArrayEquals(File("stubs/files/video.mp4").readBytes(), OtherUtils.getFilePath(entity).readBytes())
        assertEquals(SettingCallVideoActivity::class.java.name, activity.opened())
    }

    @Test
    fun wallpaperEnginePlaysTheChosenFileLooped() {
        val entity = downloaded(material(105))
        press(entity, R.id.setWallpaperBtn)
        val path = OtherUtils.getFilePath(entity).absolutePath
        // Registers media info for the path so the shadow MediaPlayer can accept it as a data
        // source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), ShadowMediaPlayer.MediaInfo(1000, 0))
        val engine = Robolectric.setupService(VideoWallPaperService::class.java).onCreateEngine() as VideoWallPaperService.VideoEngine
        engine.onSurfaceCreated(engine.surfaceHolder)
        assertTrue(engine.player!!.isPlaying && engine.player!!.isLooping)
    }
}
