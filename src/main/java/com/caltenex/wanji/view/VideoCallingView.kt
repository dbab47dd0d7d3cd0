/*
 * Shows a full-size video with hang-up and answer buttons along the bottom, used as the call
 * overlay. Each button runs its TelecomManager action and then removes the CallingVideo float
 * window, so the overlay closes after either choice.
 */
package com.caltenex.wanji.view

import android.content.Context
import android.graphics.Color
import android.telecom.TelecomManager
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.caltenex.wanji.base.BaseEntity
import com.caltenex.wanji.utils.FloatWindowManager
import com.caltenex.wanji.utils.FloatWindowType
import com.caltenex.wanji.utils.OtherUtils

class VideoCallingView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    val videoView = TransparentThemeView(context)
    private val answerLayout = LinearLayout(context)

    init {
        addView(videoView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        answerLayout.addView(callButton("挂断", Color.RED) { endCall() })
        answerLayout.addView(callButton("接听", Color.rgb(40, 150, 70)) { acceptRingingCall() })
        addView(answerLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
    }

    @Suppress("DEPRECATION", "MissingPermission")
    private fun callButton(label: String, color: Int, action: TelecomManager.() -> Unit) = Button(context).apply {
        text = label
        setTextColor(Color.WHITE)
        setBackgroundColor(color)
        layoutParams = LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
        setOnClickListener {
            context.getSystemService(TelecomManager::class.java).action()
            // Runs after the action whatever its result, so the overlay is removed even if the
            // call state does not change.
            FloatWindowManager.removeFloatWindow(FloatWindowType.CallingVideo)
        }
    }

    fun setVideoData(entity: BaseEntity) {
        val file = OtherUtils.getFilePath(entity)
        // A downloaded file is used if one exists; otherwise the video streams from videoUrl.
        videoView.setVideoPath(if (file.exists()) file.absolutePath else entity.videoUrl)
        videoView.start()
    }

    /**
     * GONE takes the buttons out of the layout, leaving only the video.
     */
    fun hideAnswerLayout() {
        answerLayout.visibility = GONE
    }
}
