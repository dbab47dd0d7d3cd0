/*
 * Builds a small dialog in code saying the material is locked until a video is watched; its one
 * button closes the dialog first and only then runs onWatch.
 */
package com.caltenex.wanji.dialog

import android.app.Activity
import android.app.Dialog
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

class PlayVideoDialog(activity: Activity, onWatch: () -> Unit) : Dialog(activity) {
    init {
        setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 48, 48, 48)
            addView(TextView(activity).apply { text = "素材已锁定,看完视频即可解锁" })
            addView(Button(activity).apply {
                text = "观看视频"
                setOnClickListener {
                    dismiss()
                    onWatch()
                }
            })
        })
    }
}
