/*
 * Builds the home grid in code: a two-column RecyclerView whose SectionAdapter is filled by a
 * single request for the top-level entries. Each tapped row goes to OnClickUtils, which opens it
 * as a category or a material depending on its videoUrl. The request is queued before the view is
 * returned, and getRetrofit posts its callbacks to the main thread, so the adapter is touched only
 * there.
 */
package com.caltenex.wanji.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.caltenex.wanji.R
import com.caltenex.wanji.adapter.SectionAdapter
import com.caltenex.wanji.base.BaseEntity
import com.caltenex.wanji.decoration.GridSectionAverageGapItemDecoration
import com.caltenex.wanji.entity.SectionEntity
import com.caltenex.wanji.network.getRetrofit
import com.caltenex.wanji.network.service.PageService
import com.caltenex.wanji.utils.OnClickUtils
import es.dmoral.toasty.Toasty
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class IndexFragment : Fragment() {

    companion object {
        /** The server lists its top-level entries under this funType and funSubType. */
        const val TOP_LEVEL = 0L

        fun newInstance() = IndexFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val adapter = SectionAdapter(requireContext(), R.layout.category_type_item, R.layout.recommend_title_layout, arrayListOf())
        adapter.setOnItemClickListener { _, _, position ->
            OnClickUtils.onEntityItemClick(context, adapter.getItem(position).t)
        }
        // Asks for one page of up to 100 top-level entries from offset 0; nothing loads further
        // pages, so entries past the first 100 are not shown.
        getRetrofit().create(PageService::class.java).categoryTypePage(TOP_LEVEL, TOP_LEVEL, 100, 0)
            .enqueue(object : Callback<List<BaseEntity>?> {
                override fun onResponse(call: Call<List<BaseEntity>?>, response: Response<List<BaseEntity>?>) {
                    // A null body, as Retrofit gives for an error status, leaves the grid empty;
                    // every entry becomes a non-head SectionEntity.
                    response.body()?.let { list -> adapter.setList(list.map { SectionEntity(it) }) }
                }

                override fun onFailure(call: Call<List<BaseEntity>?>, t: Throwable) {
                    LogUtils.e(t)
                    // context is null once the fragment is detached, so the toast is skipped then
                    // instead of throwing.
                    context?.let { Toasty.error(it, "获取数据失败,请检测网络后重试").show() }
                }
            })
        return RecyclerView(requireContext()).apply {
            id = R.id.recycleView
            layoutManager = GridLayoutManager(context, 2)
            addItemDecoration(GridSectionAverageGapItemDecoration(13f, 13f, 12f, 5f))
            this.adapter = adapter
        }
    }
}
