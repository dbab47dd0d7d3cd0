/*
 * A TransparentThemeView bound to one entity when it is built, so playback starts without passing
 * the entity again; alpha is taken as a Double.
 */
package com.caltenex.wanji.view

import android.content.Context
import com.caltenex.wanji.base.BaseEntity

class DesktopEffectView(context: Context, private val entity: BaseEntity) : TransparentThemeView(context) {

    fun startPlayEffect() = startPlayEffect(entity)

    fun stopPlayEffect() = stopPlayback()

    fun setAlpha(alpha: Double) {
        this.alpha = alpha.toFloat()
    }
}
