package com.shuyu.gsyvideoplayer

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

/** Stand-in for GSYVideoPlayer's manager (not served): pauses, resumes and releases the player last started. */
object GSYVideoManager {
    var current: StandardGSYVideoPlayer? = null

    fun onPause() {
        current?.onVideoPause()
    }

    fun onResume() {
        current?.videoView?.start()
    }

    fun releaseAllVideos() {
        current?.videoView?.stopPlayback()
        current = null
    }
}
