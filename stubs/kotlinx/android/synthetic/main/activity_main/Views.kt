package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import androidx.viewpager.widget.ViewPager
import com.caltenex.wanji.R
import com.flyco.tablayout.CommonTabLayout

/** Stand-in for kotlinx.android.synthetic (its compiler plugin no longer runs): the views of this layout. */
val Activity.viewPager: ViewPager get() = findViewById(R.id.viewPager)
val Activity.tabLayout: CommonTabLayout get() = findViewById(R.id.tabLayout)
