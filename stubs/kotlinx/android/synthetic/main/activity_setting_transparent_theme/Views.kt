/*
 * Finds each view by id on every access, unlike the synthetic plugin, which caches views per
 * activity.
 */
package kotlinx.android.synthetic.main.activity_setting_transparent_theme

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.caltenex.wanji.R
import com.caltenex.wanji.view.MyToolbar

/** Stand-in for kotlinx.android.synthetic (its compiler plugin no longer runs): the views of this layout. */
val Activity.myToolbar: MyToolbar get() = findViewById(R.id.myToolbar)
val Activity.layout: ViewGroup get() = findViewById(R.id.layout)
val Activity.seekBar: SeekBar get() = findViewById(R.id.seekBar)
val Activity.showQqWxSwitch: CompoundButton get() = findViewById(R.id.showQqWxSwitch)
val Activity.showQqWxLayout: View get() = findViewById(R.id.showQqWxLayout)
val Activity.qqBtn: View get() = findViewById(R.id.qqBtn)
val Activity.wxBtn: View get() = findViewById(R.id.wxBtn)
val Activity.showQqImage: ImageView get() = findViewById(R.id.showQqImage)
val Activity.showWxImage: ImageView get() = findViewById(R.id.showWxImage)
val Activity.qrBtn: View get() = findViewById(R.id.qrBtn)
val Activity.qrBtntext: TextView get() = findViewById(R.id.qrBtntext)
val Activity.videoIconImage: ImageView get() = findViewById(R.id.videoIconImage)
