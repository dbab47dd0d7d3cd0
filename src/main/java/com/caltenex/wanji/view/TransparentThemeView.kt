/*
 * A VideoView that plays an entity's downloaded video, muted and looping; both settings are
 * applied on every prepare. If the file is missing, it stays idle.
 */
package com.caltenex.wanji.view

import android.content.Context
import android.widget.VideoView
import com.caltenex.wanji.base.BaseEntity
import com.caltenex.wanji.utils.OtherUtils

open class TransparentThemeView(context: Context) : VideoView(context) {
    init {
        setOnPreparedListener {
            it.isLooping = true
            it.setVolume(0f, 0f)
        }
    }

    fun startPlayEffect(entity: BaseEntity) {
        val file = OtherUtils.getFilePath(entity)
        if (file.exists()) {
            setVideoPath(file.absolutePath)
            start()
        }
    }

    /**
     * onResume and onPause do nothing on their own; the host has to call them from its own
     * lifecycle.
     */
    fun onResume() = start()

    fun onPause() = pause()
}
