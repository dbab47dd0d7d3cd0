/*
 * Drives CategoryTypeActivity against the local server at xhdpi: paging up to a short page,
 * refreshing, tapping a material, checking the grid gaps, and the empty and failed states.
 */
package com.caltenex.wanji

import androidx.recyclerview.widget.RecyclerView
import com.caltenex.wanji.activity.*
import com.caltenex.wanji.adapter.SectionAdapter
import com.caltenex.wanji.base.BaseEntity
import com.caltenex.wanji.network.baseUrl
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.tripl3dev.prettystates.state
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@Config(qualifiers = "xhdpi")
class CategoryTest : AppTest() {
    private lateinit var activity: CategoryTypeActivity
    private val list get() = activity.findViewById<RecyclerView>(R.id.recycleView)
    private val ids get() = (list.adapter as SectionAdapter).data.map { it.t.id }
    private val refresh get() = activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)

    private fun openCategory(funSubType: Long) {
        activity = open(BaseEntity().also { it.funType = 1; it.funSubType = funSubType })
        // Waits until the list has a state other than -2731992, or until 10 seconds pass.
        settle { list.state != null && list.state != -2731992 }
    }

    @Test
    fun pagesUntilAShortPageRefreshesAndOpensAMaterial() {
        openCategory(1)
        assertEquals((101L..115L).toList(), ids)
        assertEquals(-2431992, list.state)
        assertTrue(refresh.autoLoadMore())
        settle { ids.size > 15 }
        assertEquals((101L..116L).toList(), ids)
        settle { refresh.state == RefreshState.None }
        // The second page held only one entry, so paging has ended and autoLoadMore now returns
        // false.
        assertFalse(refresh.autoLoadMore())
        assertTrue(refresh.autoRefresh())
        settle { ids.size == 15 }
        assertEquals(15, ids.size)
        list.getChildAt(1).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(UseEffectActivity::class.java.name, intent.component!!.className)
        assertEquals(102L, (intent.getSerializableExtra("entity") as BaseEntity).id)
    }

    @Test
    fun gridHasEvenGapsInBothColumns() {
        openCategory(1)
        val (first, second, third) = (0..2).map { list.getChildAt(it) }
        val grid = list.layoutManager!!
        // At xhdpi the density is 2, so edges are 24 px, gaps 26 px and each item's share is (2*24
        // + 26)/2 = 37: the first item gets 24 left and 13 right, the second 13 left and 24 right.
        assertEquals(listOf(24, 24), listOf(grid.getLeftDecorationWidth(first), grid.getRightDecorationWidth(second)))
        assertEquals(26, grid.getRightDecorationWidth(first) + grid.getLeftDecorationWidth(second))
        // The first row's top is the 5 dp section edge, 10 px; the third item, in row two, gets
        // the 13 dp vertical gap, 26 px.
        assertEquals(listOf(10, 26), listOf(grid.getTopDecorationHeight(first), grid.getTopDecorationHeight(third)))
    }

    @Test
    fun emptyCategoryAndServerDownShowTheirStates() {
        openCategory(3)
        assertEquals(-2531992, list.state)
        // Makes the next request fail; setUpApp restores baseUrl for the following test.
        baseUrl = "http://127.0.0.1:1/"
        openCategory(1)
        assertEquals(-2631992, list.state)
        assertEquals("获取数据失败,请检测网络后重试", toast())
    }
}
