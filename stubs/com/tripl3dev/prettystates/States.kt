package com.tripl3dev.prettystates

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.view.View
import java.util.WeakHashMap

/**
 * Stand-in for prettystates' View.setState (not served): loading, error and empty states are drawn as a
 * word over the view, the content state clears it.
 */
private val words = mapOf(-2731992 to "加载中...", -2631992 to "加载失败", -2531992 to "暂无数据")
private val states = WeakHashMap<View, Int>()

val View.state: Int? get() = states[this]

fun View.setState(state: Int) {
    states[this] = state
    overlay.clear()
    words[state]?.let { overlay.add(Word(it).apply { setBounds(0, 0, 4096, 4096) }) }
}

private class Word(val text: String) : Drawable() {
    private val paint = Paint().apply {
        color = Color.GRAY
        textSize = 48f
        textAlign = Paint.Align.CENTER
    }

    override fun draw(canvas: Canvas) {
        val area = canvas.clipBounds
        canvas.drawText(text, area.exactCenterX(), area.exactCenterY(), paint)
    }

    override fun setAlpha(alpha: Int) {}
    override fun setColorFilter(colorFilter: ColorFilter?) {}
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
