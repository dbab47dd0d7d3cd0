/*
 * A StandardGSYVideoPlayer subclass with the two-argument constructor used in XML; it adds
 * nothing.
 */
package com.caltenex.wanji.view

import android.content.Context
import android.util.AttributeSet
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

class VideoPlayer(context: Context, attrs: AttributeSet? = null) : StandardGSYVideoPlayer(context, attrs)
