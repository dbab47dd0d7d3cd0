package com.caltenex.wanji.stubs

import android.app.Activity

/**
 * Stand-in for the reward-video ad service, which can't be had here: no ad is shown, and the play reports
 * not watched. Only a test's own call sets watched.
 */
object RewardVideoAd {
    var watched = false

    fun show(activity: Activity, onClose: (Boolean) -> Unit) = activity.runOnUiThread { onClose(watched) }
}
