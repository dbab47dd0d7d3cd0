/*
 * Drives MainActivity under Robolectric. The tab bar and the pager stay in step, startup asks for
 * runtime permissions, and the first back press only warns. A home row opens a category screen,
 * and each permission dialog item opens its settings page or the instructions screen.
 */
package com.caltenex.wanji

import android.Manifest.permission.*
import android.provider.Settings
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.caltenex.wanji.activity.*
import com.caltenex.wanji.base.BaseEntity
import com.caltenex.wanji.utils.DialogUtils
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class MainActivityTest : AppTest() {

    @Test
    fun tabsPagerPermissionsAndDoubleBack() {
        // READ_PHONE_STATE is granted before launch and is absent from the request checked below.
        shadowOf(app).grantPermissions(READ_PHONE_STATE)
        val activity = Robolectric.setupActivity(MainActivity::class.java)
        assertEquals(listOf("首页", "工具箱", "本地", "我的"), (0..3).map { activity.tabLayout.getTitleView(it).text })
        (activity.tabLayout.getChildAt(0) as ViewGroup).getChildAt(2).performClick()
        assertEquals(2, activity.viewPager.currentItem)
        activity.viewPager.currentItem = 3
        assertEquals(3, activity.tabLayout.currentTab)
        // lastRequestedPermission keeps only the most recent request made during startup.
        val asked = shadowOf(activity).lastRequestedPermission.requestedPermissions
        assertArrayEquals(arrayOf(WRITE_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION, ANSWER_PHONE_CALLS), asked)
        // The first press only shows the toast and keeps the activity; the second, straight after,
        // finishes it.
        activity.onBackPressed()
        assertEquals("再点一次退出", toast())
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun homeListsTopLevelEntriesAndOpensOne() {
        val activity = Robolectric.setupActivity(MainActivity::class.java)
        val list = activity.findViewById<RecyclerView>(R.id.recycleView)
        settle { list.childCount == 3 }
        assertEquals("透明主题", list.getChildAt(0).findViewById<TextView>(R.id.title).text)
        list.getChildAt(0).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(CategoryTypeActivity::class.java.name, opened.component!!.className)
        assertEquals(1L, (opened.getSerializableExtra("entity") as BaseEntity).funSubType)
    }

    @Test
    fun permissionDialogReachesEachSettingAndTheInstructions() {
        val activity = Robolectric.setupActivity(MainActivity::class.java)
        val pages = listOf(
            Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Settings.ACTION_ACCESSIBILITY_SETTINGS, null
        )
        // Each round shows a fresh dialog and clicks items 0 to 3 in turn. nextStartedActivity
        // consumes the intent it returns, so each round sees only its own intent.
        val started = pages.indices.map {
            DialogUtils.showPermissionDialog(activity)
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(it)
            shadowOf(activity).nextStartedActivity
        }
        // The fourth intent has no action, which matches the null. That intent is then used to
        // start AccessInstructionsActivity.
        assertEquals(pages, started.map { it.action })
        val instructions = Robolectric.buildActivity(AccessInstructionsActivity::class.java, started[3]).setup().get()
        assertEquals(activity.getString(R.string.permission_title), instructions.findViewById<TextView>(R.id.permissionsTitle).text)
        assertEquals(activity.getText(R.string.permission_intro), instructions.findViewById<TextView>(R.id.permissionsInstructions).text)
    }
}
