/*
 * Hosts the app's four main pages in a ViewPager kept in step with a tab bar, and on creation also
 * makes the status bar transparent, asks for any missing runtime permissions and starts an upgrade
 * check. Tab entries are built in the init block from three parallel arrays, while the page
 * fragments are created lazily the first time the adapter is set up. The activity stores itself in
 * a companion property for access from elsewhere, and leaving by back needs two presses within two
 * seconds.
 */
package com.caltenex.wanji.activity

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.LogUtils
import com.caltenex.wanji.R
import com.caltenex.wanji.adapter.MainPageAdapter
import com.caltenex.wanji.base.BaseActivity
import com.caltenex.wanji.fragment.IndexFragment
import com.caltenex.wanji.fragment.LocalFragment
import com.caltenex.wanji.fragment.MyInfoFragment
import com.caltenex.wanji.fragment.ToolsFragment
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.gyf.immersionbar.ImmersionBar
import com.tencent.bugly.beta.Beta
import es.dmoral.toasty.Toasty
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity() {


    /**
     * 用于监听两次点击间隔
     */
    private var lastPressBackBtnTime: Long = 0

    // Titles, unselected icons and selected icons are parallel arrays: index i of each describes
    // tab i, so all three must keep the same length and order as the fragment list.
    private val mTitles = arrayOf("首页", "工具箱", "本地", "我的")

    private val mIconUnselectIds = arrayOf(R.drawable.home, R.drawable.exp, R.drawable.computing, R.drawable.avatar)
    private val mIconSelectIds = arrayOf(R.drawable.home1, R.drawable.exp1, R.drawable.computing1, R.drawable.avatar1)
    private val mTabEntities = ArrayList<CustomTabEntity>()

    // Runs after the arrays above are initialised, because property initialisers and init blocks
    // execute in declaration order.
    init {
        for (i in mTitles.indices) {
            mTabEntities.add(TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]))
        }
    }

    /**
     * `Kotlin`中的`lateinit`可以延迟初始化变量，只能作用于`var`变量。
     * 保存当前`MainActivity`实例。
     */
    companion object {
        /**
         * Set in onCreate; reading it before any MainActivity has run onCreate throws
         * UninitializedPropertyAccessException, and it keeps pointing at the most recently created
         * instance.
         */
        lateinit var instance: MainActivity
    }

    // Adapts one title and two drawable ids to the tab bar's CustomTabEntity interface.
    class TabEntity(
        var title: String,
        var selectedIcon: Int,
        var unSelectedIcon: Int
    ) : CustomTabEntity {
        override fun getTabUnselectedIcon(): Int {
            return unSelectedIcon
        }

        override fun getTabSelectedIcon(): Int {
            return selectedIcon
        }

        override fun getTabTitle(): String {
            return title
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Published before the remaining setup so anything triggered during it can already read
        // the instance.
        instance = this

        // 透明状态栏
        ImmersionBar.with(this)
            .transparentStatusBar()
            .init()

        // 初始化 `ViewPager` 与 `TabLayout` 控件
        initViewPagerTabLayout()

        // 添加权限申请提示框
        checkAndRequestPermission()

        // 检查应用更新
        Beta.checkUpgrade(false, false)

    }

    /**
     * 初始化 `ViewPager` 与 `TabLayout` 控件
     */
    private fun initViewPagerTabLayout() {
        // Reading fragments here first triggers its lazy initialiser, creating the four page
        // fragments once.
        viewPager.adapter = MainPageAdapter(
            supportFragmentManager,
            fragments
        )
        // A limit of 4 keeps up to four pages alive on each side of the current one, so all four
        // fragments stay in memory while switching.
        viewPager.offscreenPageLimit = mTitles.size

        // bind data to TabLayout
        tabLayout?.setTabData(mTabEntities)

        // add listener to TabLayout
        tabLayout?.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Tab taps drive the pager; the listener below drives the tab bar back, keeping
                // both on the same index whether the user taps or swipes.
                viewPager?.currentItem = position
            }

            override fun onTabReselect(position: Int) {

            }
        })

        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {

                tabLayout?.currentTab = position
            }
        })
    }

    /**
     * 申请权限
     */
    private fun checkAndRequestPermission() {
        val permissions = listOf(
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ANSWER_PHONE_CALLS
        )

        // Only permissions not yet granted are collected, so an empty list means nothing needs to
        // be requested.
        val lackedPermission = arrayListOf<String>()

        // 逐个判断你要的权限是否已经有了
        for (permission in permissions) {
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                lackedPermission.add(permission)
            }
        }

        if (lackedPermission.size == 0) {
            LogUtils.e("lackedPermission.size == 0")
            // 说明都已经获取了
        } else {
            LogUtils.e("lackedPermission.size == ${lackedPermission.size}")
            // 注意：第二个参数是一个字符串数组
            ActivityCompat
                .requestPermissions(this, lackedPermission.toTypedArray(), 1024)
        }
    }

    // The timestamp is stored on every press, so a first press (or one after more than 2000 ms)
    // only shows the toast, and a press at, say, 1500 ms after it exits.
    override fun onBackPressed() {
        // 用户点击返回键的时间
        val backPressTime = System.currentTimeMillis()

        // 判断用户是否按了两次返回键
        if (backPressTime - lastPressBackBtnTime < 2000) {
            // 退出
            super.onBackPressed()
        } else {
            // 否则，提示用户再点一次退出
            Toasty.normal(this, "再点一次退出").show()
        }
        // 为下次做准备
        lastPressBackBtnTime = backPressTime
    }


    // 首页、工具箱、本地、我的 的Fragment集合
    private val fragments: ArrayList<Fragment> by lazy {
        arrayListOf(
            IndexFragment.newInstance(),
            ToolsFragment.newInstance(),
            LocalFragment.newInstance(),
            MyInfoFragment.newInstance()
        )
    }
}
