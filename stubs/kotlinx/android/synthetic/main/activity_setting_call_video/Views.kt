package kotlinx.android.synthetic.main.activity_setting_call_video

import android.app.Activity
import android.view.View
import android.widget.ImageView
import com.caltenex.wanji.R
import com.caltenex.wanji.view.VideoCallingView

/** Stand-in for kotlinx.android.synthetic (its compiler plugin no longer runs): the views of this layout. */
val Activity.videoCallingView: VideoCallingView get() = findViewById(R.id.videoCallingView)
val Activity.imageView2: ImageView get() = findViewById(R.id.imageView2)
val Activity.qxBtn: View get() = findViewById(R.id.qxBtn)
val Activity.settingBtn: View get() = findViewById(R.id.settingBtn)
val Activity.videoIconImage: ImageView get() = findViewById(R.id.videoIconImage)
