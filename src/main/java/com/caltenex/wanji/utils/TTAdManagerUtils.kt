/*
 * Passes an activity and a result callback on to RewardVideoAd.show.
 */
package com.caltenex.wanji.utils

import android.app.Activity
import com.caltenex.wanji.stubs.RewardVideoAd

object TTAdManagerUtils {
    fun playVideo(activity: Activity, callback: (Boolean) -> Unit) = RewardVideoAd.show(activity, callback)
}
