package com.shuyu.gsyvideoplayer.video

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.VideoView
import com.shuyu.gsyvideoplayer.GSYVideoManager

/**
 * Stand-in for GSYVideoPlayer's player view (not served): a platform VideoView under a cover view that
 * goes once the video is prepared.
 */
open class StandardGSYVideoPlayer(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    val videoView = VideoView(context)
    private var url: String? = null
    var thumbImageView: View? = null
        set(value) {
            field?.let { removeView(it) }
            field = value
            value?.let { addView(it) }
        }

    init {
        addView(videoView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        videoView.setOnPreparedListener { thumbImageView?.visibility = GONE }
    }

    fun setUp(url: String?, cacheWithPlay: Boolean, title: String?): Boolean {
        this.url = url
        return url != null
    }

    /** Touch gestures turn nothing here, so there is nothing to turn off. */
    fun setIsTouchWiget(touch: Boolean) {}

    fun startPlayLogic() {
        GSYVideoManager.current = this
        videoView.setVideoPath(url)
        videoView.start()
    }

    fun onVideoPause() = videoView.pause()
}
