/*
 * Shows a paged two-column grid of entries for one category, picked by the type and subtype of the
 * entity that open passes in. Pull-to-refresh and load-more both call queryData, which fetches one
 * page from PageService. Each result replaces or extends the adapter's data, tells the refresh
 * layout whether more pages exist, and switches the list between state views. entity and adapter
 * are lateinit and are set only when the extra is present, so queryData depends on onCreate having
 * set them first.
 */
package com.caltenex.wanji.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.caltenex.wanji.R
import com.caltenex.wanji.adapter.SectionAdapter
import com.caltenex.wanji.base.BaseActivity
import com.caltenex.wanji.base.BaseEntity
import com.caltenex.wanji.decoration.GridSectionAverageGapItemDecoration
import com.caltenex.wanji.entity.SectionEntity
import com.caltenex.wanji.network.getRetrofit
import com.caltenex.wanji.network.service.PageService
import com.caltenex.wanji.utils.OnClickUtils
import com.caltenex.wanji.view.MyToolbar
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tripl3dev.prettystates.setState

import es.dmoral.toasty.Toasty

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CategoryTypeActivity : BaseActivity() {


    companion object {
        /**
         * Does nothing when either the context or the entity is null.
         */
        fun open(context: Context?, func: BaseEntity?) {
            context?.also { _ ->
                func?.also {
                    val intent = Intent(context, CategoryTypeActivity::class.java)
                    intent.putExtra("entity", func)
                    context.startActivity(intent)
                }
            }
        }
    }

    private lateinit var entity: BaseEntity
    /**
     * Page size sent with every request; a shorter page is taken to mean there is no more data.
     */
    private var rows = 15
    private lateinit var adapter: SectionAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category_type)
        findViewById<View>(R.id.topView)?.setBackgroundResource(
                arrayOf(
                        R.drawable.yuanld,
                        R.drawable.yuanlv,
                        R.drawable.yuanpp
                ).random()
        )
        // If the extra is missing or not a BaseEntity, nothing below runs: the screen gets no
        // title, no adapter and no listeners.
        val func = intent.getSerializableExtra("entity") as? BaseEntity
        func?.also { entity ->
            this.entity = entity
            findViewById<MyToolbar>(R.id.myToolbar)?.setTitle(entity.title ?: entity.name)
            initAdapter()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener {
                queryData(true)
            }
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnLoadMoreListener {
                queryData(false)
            }
            // autoRefresh starts the first load through the refresh listener, so the first query
            // uses offset zero.
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
            findViewById<RecyclerView>(R.id.recycleView)?.setHasFixedSize(true)
        }
    }

    private fun initAdapter() {
        adapter = SectionAdapter(
                this,
                R.layout.category_type_item,
                R.layout.recommend_title_layout,
                arrayListOf()
        )
        adapter.setAnimationWithDefault(BaseQuickAdapter.AnimationType.ScaleIn)
        findViewById<RecyclerView>(R.id.recycleView).layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.recycleView).addItemDecoration(
                GridSectionAverageGapItemDecoration(
                        13f,
                        13f,
                        12f,
                        5f
                )
        )
        findViewById<RecyclerView>(R.id.recycleView).adapter = adapter
        // Positions with no item are ignored; others go to the shared click handler.
        adapter.setOnItemClickListener { _, _, position ->
            adapter.getItem(position)?.let {
                OnClickUtils.onEntityItemClick(this, it.t)
            }
        }
    }

    private fun queryData(refresh: Boolean = false) {
        // The loading view replaces the list only when it is empty, so existing items stay visible
        // during a refresh or load-more.
        if (adapter.isEmpty()) {
            // loading state
            findViewById<RecyclerView>(R.id.recycleView).setState(-2731992)
        }
        // Example: with 30 items in the adapter, a load-more asks for 15 rows from offset 30,
        // while a refresh always starts at 0.
        getRetrofit().create(PageService::class.java).categoryTypePage(
                entity.funType,
                entity.funSubType,
                rows,
                if (refresh) 0 else adapter.data.size
        ).enqueue(object : Callback<List<BaseEntity>?> {
            override fun onFailure(call: Call<List<BaseEntity>?>, t: Throwable) {
                LogUtils.e(t)
                if (refresh) {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh(false)
                } else {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore(false)
                }
                Toasty.error(this@CategoryTypeActivity, "获取数据失败,请检测网络后重试").show()
                // The error state is shown only when nothing was loaded before; otherwise the
                // items stay and only the toast reports the failure.
                if (adapter.isEmpty()) {
                    // error state
                    findViewById<RecyclerView>(R.id.recycleView).setState(-2631992)
                }
            }

            override fun onResponse(call: Call<List<BaseEntity>?>, response: Response<List<BaseEntity>?>) {
                LogUtils.e(response, response.body())
                val data = response.body()
                // Retrofit gives a null body for an error status, so the indicator is marked
                // failed but no toast is shown.
                if (data != null) {
                    if (refresh) {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh(true)
                        adapter.setNewData(data.map { SectionEntity(it) })
                    } else {
                        adapter.addListData(data.map { SectionEntity(it) })
                    }
                    // The third argument means no more data. Asking for 15 and getting 9 turns off
                    // load-more, while getting exactly 15 keeps it on. This call also runs after a
                    // refresh, so the flag is updated there too.
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore(
                            0,
                            true,
                            data.size < rows
                    )
                } else {
                    if (refresh) {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh(false)
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore(false)
                    }
                }
                // empty state when nothing loaded, content state otherwise
                findViewById<RecyclerView>(R.id.recycleView).setState(
                        if (adapter.isEmpty()) -2531992 else -2431992
                )
            }
        })
    }

}
