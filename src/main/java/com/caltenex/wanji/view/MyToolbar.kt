/*
 * Lays out a back label and a title side by side, centred vertically.
 */
package com.caltenex.wanji.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/** A title bar whose back button closes the screen; android:text gives the first title. */
class MyToolbar(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val titleView = TextView(context)

    init {
        gravity = Gravity.CENTER_VERTICAL
        addView(TextView(context).apply {
            text = "返回"
            setPadding(32, 0, 32, 0)
            // finish runs only if the context is an Activity; with any other context the tap does
            // nothing.
            setOnClickListener { (context as? Activity)?.finish() }
        })
        titleView.textSize = 18f
        addView(titleView)
        // With no attrs or no text set, getText returns null and the title stays empty; the typed
        // array is recycled once it has been read.
        context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text)).apply {
            titleView.text = getText(0)
            recycle()
        }
    }

    fun setTitle(title: String?) {
        titleView.text = title
    }
}
