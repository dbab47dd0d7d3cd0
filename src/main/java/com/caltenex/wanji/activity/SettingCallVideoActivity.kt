/*
 * Shows a preview of the calling-video entity passed in the intent and, when the setting button is
 * tapped, turns the effect on by saving that entity as the CallingVideo float-window config. The
 * button path runs in order: the notification-listener and overlay checks, then a download dialog
 * if the entity's file is missing, then a rewarded video for locked entities, and finally the
 * save. The preview in videoCallingView pauses and resumes with the activity. A separate helper
 * copies the audio track of the downloaded file into a new MP4 using MediaExtractor and
 * MediaMuxer.
 */
package com.caltenex.wanji.activity

import android.content.Context
import android.content.Intent
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.os.Bundle
import android.os.Environment
import android.view.View

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.caltenex.wanji.R
import com.caltenex.wanji.base.BaseActivity
import com.caltenex.wanji.base.BaseEntity
import com.caltenex.wanji.utils.ConfigUtils
import com.caltenex.wanji.utils.DialogUtils
import com.caltenex.wanji.utils.EventUtils
import com.caltenex.wanji.utils.FloatWindowType
import com.caltenex.wanji.utils.GlideUtils
import com.caltenex.wanji.utils.NotificationsUtils
import com.caltenex.wanji.utils.OtherUtils
import com.caltenex.wanji.utils.TTAdManagerUtils

import es.dmoral.toasty.Toasty

import ezy.assist.compat.SettingsCompat

import kotlinx.android.synthetic.main.activity_setting_call_video.*

import java.nio.ByteBuffer

class SettingCallVideoActivity : BaseActivity(), View.OnClickListener {

    companion object {
        /**
         * Does nothing if either argument is null; the entity travels as a Serializable extra
         * under "entity", the same key onCreate reads back.
         */
        fun open(context: Context?, entity: BaseEntity?) {
            if (context != null && entity != null) {
                val intent = Intent(context, SettingCallVideoActivity::class.java)
                intent.putExtra("entity", entity)
                context.startActivity(intent)
            }
        }
    }

    /**
     * Assigned in onCreate, so reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var entity: BaseEntity

    override fun onClick(v: View?) {
        if (v == null) return
        when (v) {
            settingBtn -> {
                // hasAllPermission has already shown the matching warning toast, so the click
                // simply ends here.
                if (!hasAllPermission()) return
                // Saves the on flag with the entity, confirms with a toast and reports the
                // material as used; it runs only once the file is present and any ad gate has
                // passed.
                val setting: () -> Unit = {
                    ConfigUtils.saveConfigData(
                        mutableMapOf(
                            "on" to "on",
                            "data" to entity
                        ), FloatWindowType.CallingVideo
                    )
                    Toasty.success(
                        this,
                        "设置成功,如无效果,请检测权限"
                    )
                        .show()
                    EventUtils.sendMaterialUsed(entity.id, true)
                }
                // A lockType of 0 applies the effect at once; any other value first shows a toast,
                // then passes setting to playVideo as its completion lambda.
                val callback: () -> Unit = {
                    if (entity.lockType == 0) {
                        setting()
                    } else {
                        Toasty.info(
                            this,
                            "看完视频即可开启效果"
                        ).show()
                        TTAdManagerUtils.playVideo(this) {
                            setting()
                        }
                    }
                }
                // A file already at the entity's path skips the download; otherwise the dialog
                // receives callback to run after downloading.
                if (OtherUtils.getFilePath(entity).exists()) {
                    callback()
                } else {
                    DialogUtils.showDownloadDialog(this, entity) { callback() }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_call_video)
        // A launch without a BaseEntity under "entity" fails on this cast; open supplies one
        // whenever it starts the activity.
        entity = intent.getSerializableExtra("entity") as BaseEntity
        videoCallingView?.hideAnswerLayout()
        videoCallingView?.setVideoData(entity)
        GlideUtils.loadImage(this, entity.image, imageView2, false)
        qxBtn?.setOnClickListener { DialogUtils.showPermissionDialog(this) }
        settingBtn?.setOnClickListener(this)
        // The lock icon is shown exactly for the entities that onClick sends through the rewarded
        // video.
        videoIconImage?.visibility = if (entity.lockType == 0) View.GONE else View.VISIBLE
    }

    /**
     * Notification access is checked first, so when both are missing, only its warning appears.
     */
    private fun hasAllPermission(): Boolean {
        if (!NotificationsUtils.isNotificationListenerEnabled(this)) {
            Toasty.warning(this, "通知栏未开启,请开启后重试").show()
            return false
        }
        if (!SettingsCompat.canDrawOverlays(this)) {
            Toasty.warning(this, "悬浮窗未开启,请开启后重试").show()
            return false
        }
        return true
    }

    /**
     * 提取音频轨道写入新的mp4文件
     */
    private fun muxerData() {
        try {
            // The output file is deleted and recreated on every call.
            val path = Environment.getExternalStorageDirectory().path + "/demo1.mp4"
            FileUtils.createFileByDeleteOldFile(path)
            val mediaExtractor = MediaExtractor()
            mediaExtractor.setDataSource(OtherUtils.getFilePath(entity).absolutePath)
            LogUtils.e(mediaExtractor.trackCount)
            for (i in 0 until mediaExtractor.trackCount) {
                LogUtils.e(i)
                val trackFormat: MediaFormat = mediaExtractor.getTrackFormat(i)
                val mime: String = trackFormat.getString(MediaFormat.KEY_MIME)
                LogUtils.e(mime)
                if (mime.startsWith("audio")) {
                    var frameDuration = 0L
                    // Every sample is read into this single 102400-byte buffer.
                    var buffer: ByteBuffer = ByteBuffer.allocate(1024 * 100)
                    mediaExtractor.selectTrack(i)
                    // The first two sample timestamps give the per-frame duration; for example,
                    // samples at 0 and 23219 us give 23219.
                    mediaExtractor.readSampleData(buffer, 0)
                    val firstSampleTime = mediaExtractor.sampleTime
                    mediaExtractor.advance()
                    val endSampleTime = mediaExtractor.sampleTime
                    frameDuration = Math.abs(endSampleTime - firstSampleTime)
                    //解码音轨每帧耗时us时间
                    mediaExtractor.unselectTrack(i)
                    mediaExtractor.selectTrack(i)
                    LogUtils.e("==============frameRate111==============$frameDuration")

                    val mediaMuxer = MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
                    val track = mediaMuxer.addTrack(trackFormat)
                    mediaMuxer.start()
                    var info = MediaCodec.BufferInfo()
                    info.presentationTimeUs = 0
                    var sampleSize: Int = mediaExtractor.readSampleData(buffer, 0)
                    // Copying stops when readSampleData returns a non-positive size, which is -1
                    // at the end of the track.
                    while (sampleSize > 0) {
                        info.offset = 0
                        info.size = sampleSize
                        info.flags = mediaExtractor.sampleFlags
                        // Timestamps are regenerated, not copied: the nth written sample gets n
                        // times frameDuration, so with 23219 the samples land at 23219, 46438 and
                        // so on.
                        info.presentationTimeUs += frameDuration
                        mediaMuxer.writeSampleData(track, buffer, info)
                        mediaExtractor.advance()
                        sampleSize = mediaExtractor.readSampleData(buffer, 0)
                    }
                    mediaMuxer.stop()
                    mediaMuxer.release()
                    LogUtils.e("end")
                }
            }
        } catch (e: Exception) {
            // Any failure while extracting or muxing is only logged.
            LogUtils.e(e)
        }
    }

    override fun onPause() {
        super.onPause()
        LogUtils.e("onPause")
        // Keeps the preview from playing while the activity is not in the foreground; onResume
        // restarts it.
        videoCallingView?.videoView?.pause()
    }

    override fun onResume() {
        super.onResume()
        LogUtils.e("onResume")
        videoCallingView?.videoView?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.e("onDestroy")
    }
}
