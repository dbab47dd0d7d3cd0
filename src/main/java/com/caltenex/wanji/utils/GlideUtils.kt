/*
 * Loads an image URL into an ImageView with Glide, cropped to a circle when circle is true.
 */
package com.caltenex.wanji.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide

object GlideUtils {
    fun loadImage(context: Context, url: String?, imageView: ImageView, circle: Boolean) {
        val request = Glide.with(context).load(url)
        (if (circle) request.circleCrop() else request).into(imageView)
    }
}
