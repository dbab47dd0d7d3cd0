/*
 * Previews a desktop-effect or transparent-theme material over this screen's layout, then saves
 * its settings and starts the matching floating window. The entity passed through open() chooses
 * the window type, and that type's stored config is loaded into configMap. The seek bar and the
 * QQ/WeChat controls edit configMap in memory; nothing is written back until the set button passes
 * its checks and setting() runs. The material file is downloaded in the background when it is
 * missing and Wi-Fi is available, and downloadTask stays non-null while that runs. onResume and
 * onPause start and stop the preview.
 */
package com.caltenex.wanji.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.SeekBar

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.caltenex.wanji.R
import com.caltenex.wanji.base.BaseActivity
import com.caltenex.wanji.base.BaseEntity
import com.caltenex.wanji.utils.AccessibilityMonitorUtils
import com.caltenex.wanji.utils.ConfigUtils
import com.caltenex.wanji.utils.DialogUtils
import com.caltenex.wanji.utils.DownloadUtils
import com.caltenex.wanji.utils.EventUtils
import com.caltenex.wanji.utils.FloatWindowManager
import com.caltenex.wanji.utils.FloatWindowType
import com.caltenex.wanji.utils.NotificationsUtils
import com.caltenex.wanji.utils.OtherUtils
import com.caltenex.wanji.utils.TTAdManagerUtils
import com.caltenex.wanji.view.DesktopEffectView
import com.caltenex.wanji.view.TransparentThemeView
import com.liulishuo.okdownload.DownloadTask

import es.dmoral.toasty.Toasty

import ezy.assist.compat.SettingsCompat

import kotlinx.android.synthetic.main.activity_setting_transparent_theme.*

import org.jetbrains.anko.doAsync

class SettingDesktopEffectTransparentThemeActivity : BaseActivity(), View.OnClickListener {
    private lateinit var entity: BaseEntity
    private var transparentThemeView: TransparentThemeView? = null
    private var effectView: DesktopEffectView? = null
    /**
     * Assigned from the doAsync background block and cleared in the download-finished callback,
     * but read on the main thread in onClick, so a non-null value means a download is still in
     * progress.
     */
    @Volatile private var downloadTask: DownloadTask? = null

    /**
     * The presence of "qq" or "wx" marks that app as chosen, and their values are never read.
     * "showOnQqOrWx" holds true while the QQ/WeChat-only mode is on, "alpha" holds a Double, and
     * "data" gets the entity just before saving.
     */
    private val configMap = mutableMapOf<String, Any>()

    /**
     * Only a default; onCreate sets it from the entity type before the config is loaded.
     */
    private var floatWindowType = FloatWindowType.DesktopEffect

    companion object {
        /**
         * Does nothing when either argument is null; onCreate reads the entity back from the
         * Serializable extra under the same "entity" key.
         */
        fun open(context: Context?, entity: BaseEntity?) {
            if (context == null || entity == null) return
            val intent = Intent(context, SettingDesktopEffectTransparentThemeActivity::class.java)
            intent.putExtra("entity", entity)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_transparent_theme)
        entity = intent.getSerializableExtra("entity") as BaseEntity
        LogUtils.e(entity)
        if (entity == null) {
            finish()
        }

        // Type 300 selects the desktop effect and its toolbar title; every other type uses the
        // transparent theme.
        if (entity.type == 300L) {
            myToolbar?.setTitle("桌面特效")
            floatWindowType = FloatWindowType.DesktopEffect
        } else {
            floatWindowType = FloatWindowType.TransparentTheme
        }
        configMap.putAll(ConfigUtils.getConfigData(floatWindowType))

        // Falls back to 0.3 when the stored alpha is missing or is not a Double.
        val alpha = configMap["alpha"] as? Double ?: 0.3
        if (floatWindowType == FloatWindowType.DesktopEffect) {
            addDesktopEffectView(alpha)
        } else {
            addMovieView(alpha)
        }

        updateSettingBtnText()

        qrBtn.setOnClickListener(this)
        updateViewsAfterConfigChanged()
        showQqWxSwitch?.setOnCheckedChangeListener { _, isChecked ->
            updateConfig("showOnQqOrWx", isChecked)
        }
        qqBtn?.setOnClickListener {
            updateConfig("qq", !configMap.containsKey("qq"))
        }
        wxBtn?.setOnClickListener {
            updateConfig("wx", !configMap.containsKey("wx"))
        }

        // progress 0..100 maps to alpha 0.05..0.5
        seekBar?.progress = ((alpha - 0.05) / 0.45 * 100).toInt()
        seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // This reverses the initial progress mapping, with some loss. For example, a
                // stored alpha of 0.3 gives a progress of (0.25 / 0.45 * 100).toInt() = 55, and
                // moving to 55 yields 55 * 0.45 / 100 + 0.05 = 0.2975.
                val newAlpha = progress * 0.45 / 100 + 0.05
                LogUtils.e("onStopTrackingTouch $newAlpha")
                onAlphaChanged(newAlpha)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }

        })

        // A lockType of 0 hides the video icon; videoSetting() likewise skips the ad video for
        // that case.
        videoIconImage?.visibility = if (entity.lockType == 0) View.GONE else View.VISIBLE

    }

    /**
     * When the file is already present, both preview views start playing at once and no download
     * begins. Only one of the two views exists, so the other call does nothing.
     */
    private fun downloadFile() {

        val exists = OtherUtils.getFilePath(entity).exists()
        if (exists) {
            effectView?.startPlayEffect()
            transparentThemeView?.startPlayEffect(entity)
        }


        doAsync {
            // Without Wi-Fi nothing is downloaded, and the button keeps its download text. A click
            // then falls through to the download dialog in onClick.
            if (NetworkUtils.isWifiAvailable() && !exists) {
                // The first callback runs when the download finishes: it refreshes the button,
                // starts playback and clears downloadTask. The second callback shows progress, so
                // p = 0.42 displays as 42%.
                downloadTask = DownloadUtils.download(entity, {
                    updateSettingBtnText()
                    effectView?.startPlayEffect()
                    transparentThemeView?.startPlayEffect(entity)
                    downloadTask = null
                }, { p ->
                    qrBtntext?.text = "下载中..." + (100 * p).toInt() + "%"
                })
            }
        }
    }

    fun updateSettingBtnText() {
        // The label follows only whether the material file exists on disk. It is called again
        // after a download and before each setting attempt.
        qrBtntext?.text = if (OtherUtils.getFilePath(entity).exists()) "立即设置" else "下载素材"
    }

    /**
     * Only the in-memory map and the preview views change here; the new alpha is stored when
     * setting() saves configMap.
     */
    private fun onAlphaChanged(alpha: Double?) {
        if (alpha != null) {
            configMap["alpha"] = alpha
            effectView?.setAlpha(alpha)
            transparentThemeView?.setAlpha(alpha.toFloat())
        }
    }

    /**
     * The entity goes into the view's constructor, and the view is added to the layout before
     * downloadFile() may start its playback.
     */
    private fun addDesktopEffectView(alpha: Double? = null) {
        effectView = DesktopEffectView(this, entity)
        effectView!!.layoutParams = WindowManager.LayoutParams()
        effectView!!.setAlpha(alpha ?: 0.3)
        layout?.addView(effectView)
        updateSettingBtnText()
        downloadFile()
    }

    private fun addMovieView(alpha: Double? = null) {
        transparentThemeView = TransparentThemeView(this)
        transparentThemeView?.layoutParams = WindowManager.LayoutParams()
        layout?.addView(transparentThemeView)
        transparentThemeView?.setAlpha(alpha?.toFloat() ?: 0.3f)
        // The first playback is posted 200 ms after the view is added. downloadFile() may also
        // start playback immediately if the file already exists.
        window?.decorView?.postDelayed({ transparentThemeView?.startPlayEffect(entity) }, 200L)
        downloadFile()
    }

    private fun updateViewsAfterConfigChanged() {
        // A key that is missing counts as false, so an empty config leaves the switch off and both
        // icons hidden.
        val showOnQqOrWx = configMap["showOnQqOrWx"] == true
        val showOnQq = configMap.containsKey("qq")
        val showOnWx = configMap.containsKey("wx")
        showQqWxSwitch?.isChecked = showOnQqOrWx
        showQqWxLayout?.visibility =
            if (showOnQqOrWx) View.VISIBLE else View.INVISIBLE
        // INVISIBLE keeps each icon's space in the layout, unlike the GONE used for the video
        // icon.
        showQqImage?.visibility = if (showOnQq) View.VISIBLE else View.INVISIBLE
        showWxImage?.visibility = if (showOnWx) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Turning a flag off removes its key, so the qq and wx buttons toggle by testing containsKey.
     * When the switch is turned on it stores true, and qq or wx store their own name.
     */
    private fun updateConfig(key: String, value: Boolean) {
        if (value) {
            if (key == "showOnQqOrWx") {
                configMap[key] = true
            } else {
                configMap[key] = key
            }
        } else {
            configMap.remove(key)
        }
        updateViewsAfterConfigChanged()
    }

    /**
     * The checks run in order, and the first one that fails shows its warning and stops the click.
     */
    override fun onClick(v: View?) {
        when (v) {
            qrBtn -> {
                if (downloadTask != null) {
                    Toasty.warning(this, "素材下载中,请稍等!").show()
                    return
                }
                if (!AccessibilityMonitorUtils.hasAccessibilityPermission(this)) {
                    Toasty.warning(this, "辅助权限未开启,请开启后重试").show()
                    return
                }
                if (!SettingsCompat.canDrawOverlays(this)) {
                    Toasty.warning(this, "悬浮窗未开启,请开启后重试").show()
                    return
                }
                if (!NotificationsUtils.isNotificationListenerEnabled(this)) {
                    Toasty.warning(this, "通知栏未开启,请开启后重试").show()
                    return
                }
                // With the QQ/WeChat-only mode on, at least one of the two apps must be chosen.
                // Because turning the switch off removes its key, containsKey here means the mode
                // is on.
                if (configMap.containsKey("showOnQqOrWx") && !configMap.containsKey("qq") && !configMap.containsKey("wx")) {
                    Toasty.warning(this, "只在微信和QQ上显示必须选一项").show()
                    return
                }

                fun setting() {
                    // The entity is saved with the config under "data", alongside alpha and the
                    // QQ/WeChat keys, before the window that reads it is created.
                    configMap["data"] = entity
                    ConfigUtils.saveConfigData(configMap, floatWindowType)
                    // The existing window of this type is removed before any new one is created,
                    // so the saved config is not applied on top of a window already showing.
                    FloatWindowManager.removeFloatWindow(floatWindowType)
                    // With the QQ/WeChat-only mode off, the window is created at once. With it on,
                    // the old window is removed and none is created here.
                    if (configMap["showOnQqOrWx"] != true) {
                        LogUtils.e("直接开启")
                        FloatWindowManager.createFloatWindow(floatWindowType, entity)
                        configMap.remove("showOnQqOrWx")
                    }
                    Toasty.success(this, "开启成功,如效果不展示,请检测权限").show()
                    // Reports the material's id as used each time the settings are applied.
                    EventUtils.sendMaterialUsed(entity.id, true)
                }

                // A lockType of 0 applies the settings straight away. Any other value plays an ad
                // video first and calls setting() from that callback.
                fun videoSetting() {
                    updateSettingBtnText()
                    if (entity.lockType == 0) {
                        setting()
                    } else {
                        Toasty.info(this, "看完视频即可开启效果").show()
                        TTAdManagerUtils.playVideo(this) {
                            setting()
                        }
                    }
                }

                if (OtherUtils.getFilePath(entity).exists()) {
                    videoSetting()
                } else {
                    // When the file is missing, videoSetting is handed to the download dialog as
                    // its follow-up callback.
                    DialogUtils.showDownloadDialog(this, entity, ::videoSetting)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        transparentThemeView?.onResume()
        // The preview is restarted whenever the screen returns, in line with the stop in onPause.
        effectView?.startPlayEffect()
    }


    override fun onPause() {
        super.onPause()
        transparentThemeView?.onPause()
        effectView?.stopPlayEffect()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a download still in progress; the field is null once a download has finished or
        // when none was started.
        downloadTask?.cancel()
    }

}
