/*
 * Shows a preview of one effect entry passed in by intent, then applies it as a transparent theme,
 * a call video or a video wallpaper, depending on which of three buttons is clicked. onCreate
 * reads the entry and sets up the player with a cover image. The lifecycle callbacks forward
 * resume, pause and release to the shared GSYVideoManager. A click first makes sure the video file
 * is on disk, offering a download if it is not. If the entry is locked, a rewarded video must also
 * be watched before the chosen action runs.
 */
package com.caltenex.wanji.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.blankj.utilcode.util.LogUtils
import com.caltenex.wanji.R
import com.caltenex.wanji.base.BaseActivity
import com.caltenex.wanji.base.BaseEntity
import com.caltenex.wanji.dialog.PlayVideoDialog
import com.caltenex.wanji.service.VideoWallPaperService
import com.caltenex.wanji.utils.DialogUtils
import com.caltenex.wanji.utils.GlideUtils
import com.caltenex.wanji.utils.OtherUtils
import com.caltenex.wanji.utils.TTAdManagerUtils
import com.caltenex.wanji.view.VideoPlayer
import com.google.gson.Gson
import com.shuyu.gsyvideoplayer.GSYVideoManager

/**
 * 使用特效
 */
class UseEffectActivity : BaseActivity(), View.OnClickListener {

    /**
     * Set once in onCreate from the "entity" extra; every click path reads it, and a finished
     * rewarded video changes its lockType.
     */
    private lateinit var entity: BaseEntity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_use_effect)

        // The cast fails if the extra is missing, so this activity is meant to be started through
        // open, which stores the entry under this same key.
        entity = intent.getSerializableExtra("entity") as BaseEntity
        LogUtils.e(Gson().toJson(entity))

        findViewById<LinearLayout>(R.id.transparentThemeBtn).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.videoCallingBtn).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.setWallpaperBtn).setOnClickListener(this)

        val url = entity.videoUrl
        LogUtils.e(url)
        findViewById<VideoPlayer>(R.id.player).setUp(url, true, null)

        //增加封面
        val imageView = ImageView(this)
        imageView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        GlideUtils.loadImage(this, entity.image, imageView, false)
        // The cover view is built in code and handed to the player as its thumbnail.
        findViewById<VideoPlayer>(R.id.player).thumbImageView = imageView
        findViewById<VideoPlayer>(R.id.player).setIsTouchWiget(false)
        // Playback is started and then paused at once, so the preview stays still here; onResume
        // calls startPlayLogic again.
        findViewById<VideoPlayer>(R.id.player).startPlayLogic()
        findViewById<VideoPlayer>(R.id.player).onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        GSYVideoManager.onResume()
        findViewById<VideoPlayer>(R.id.player).startPlayLogic()
    }

    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        GSYVideoManager.releaseAllVideos()
    }

    override fun onClick(v: View?) {

        if (v == null) return

        //校验和跳转逻辑
        fun settingEffect(entity: BaseEntity?) {
            // The clicked view is compared with each button by reference; a view that matches none
            // of them does nothing.
            when (v) {
                findViewById<LinearLayout>(R.id.transparentThemeBtn) -> {
                    //动态透明主题
                    SettingDesktopEffectTransparentThemeActivity.open(this, entity)
                }
                findViewById<LinearLayout>(R.id.videoCallingBtn) -> {
                    //视频来电秀
                    SettingCallVideoActivity.open(this@UseEffectActivity, entity)
                }
                findViewById<LinearLayout>(R.id.setWallpaperBtn) -> {
                    //设置为视频壁纸
                    val file = OtherUtils.getFilePath(entity)
                    VideoWallPaperService.startWallPaper(
                        this@UseEffectActivity,
                        file.absolutePath
                    )
                }
            }
        }

        //锁定了，就先弹激励视频 跳转
        fun callback() {
            // A lockType of 0 means unlocked; any other value requires the rewarded video first.
            if (entity.lockType == 0) {
                //未锁定
                settingEffect(entity)
            } else {
                //已经锁定，播放激励视频
                PlayVideoDialog(this@UseEffectActivity) {
                    TTAdManagerUtils.playVideo(this@UseEffectActivity) {
                        //广告观看完了
                        if (it) {
                            entity.lockType = 0
                            settingEffect(entity)
                        }
                    }
                }.show()
            }
        }

        // Each action runs only after this file exists, or after the download dialog calls its
        // callback.
        if (OtherUtils.getFilePath(entity).exists()) {
            LogUtils.e("视频文件存在")
            callback()
        } else {
            LogUtils.e("视频文件不存在")
            //点击下载
            DialogUtils.showDownloadDialog(this@UseEffectActivity, entity) {
                callback()
            }
        }

    }

    companion object {

        //打开这个页面
        fun open(context: Context?, entity: BaseEntity?) {
            // A null context or a null entry is ignored, so no page is started without data.
            if (context == null || entity == null) return
            val intent = Intent(context, UseEffectActivity::class.java)
            intent.putExtra("entity", entity)
            context.startActivity(intent)
        }
    }
}
