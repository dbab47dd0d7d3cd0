/*
 * Keeps at most one overlay per FloatWindowType. Each overlay is added through the application
 * context's WindowManager and recorded in windows, so it can be found and removed later.
 */
package com.caltenex.wanji.utils

import android.graphics.PixelFormat
import android.view.View
import android.view.WindowManager
import android.view.WindowManager.LayoutParams
import com.blankj.utilcode.util.Utils
import com.caltenex.wanji.base.BaseEntity
import com.caltenex.wanji.view.DesktopEffectView
import com.caltenex.wanji.view.TransparentThemeView
import com.caltenex.wanji.view.VideoCallingView

object FloatWindowManager {
    private val windows = mutableMapOf<FloatWindowType, View>()

    fun createFloatWindow(type: FloatWindowType, entity: BaseEntity) {
        // A type already shown stays as it is, and the new entity is ignored until that window is
        // removed.
        if (windows.containsKey(type)) return
        val context = Utils.getApp()
        // Gson reads saved numbers back as Double; a missing alpha, or one of another type, gives
        // 0.3.
        val alpha = ConfigUtils.getConfigData(type)["alpha"] as? Double ?: 0.3
        val view = when (type) {
            FloatWindowType.DesktopEffect -> DesktopEffectView(context, entity).apply {
                setAlpha(alpha)
                startPlayEffect()
            }
            FloatWindowType.TransparentTheme -> TransparentThemeView(context).apply {
                setAlpha(alpha.toFloat())
                startPlayEffect(entity)
            }
            FloatWindowType.CallingVideo -> VideoCallingView(context).apply { setVideoData(entity) }
        }
        // Only the call window takes touches, for its answer buttons; the other overlays let
        // touches pass through to the apps below.
        val touch = if (type == FloatWindowType.CallingVideo) 0 else LayoutParams.FLAG_NOT_TOUCHABLE
        val params = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, LayoutParams.TYPE_APPLICATION_OVERLAY,
            LayoutParams.FLAG_NOT_FOCUSABLE or touch, PixelFormat.TRANSLUCENT
        )
        // TYPE_APPLICATION_OVERLAY needs the overlay permission; if addView throws, the view is
        // not recorded in windows.
        context.getSystemService(WindowManager::class.java).addView(view, params)
        windows[type] = view
    }

    fun removeFloatWindow(type: FloatWindowType) {
        // remove returns null for a type not shown, so removing twice does nothing.
        windows.remove(type)?.let { Utils.getApp().getSystemService(WindowManager::class.java).removeView(it) }
    }
}
