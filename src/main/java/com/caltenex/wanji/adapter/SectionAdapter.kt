/*
 * Shows SectionEntity rows as head rows or item rows from separate layouts, each labelled with the
 * entity's title or, when that is null, its name; item rows also load the entity's image into
 * R.id.image.
 */
package com.caltenex.wanji.adapter

import android.content.Context
import com.caltenex.wanji.R
import com.caltenex.wanji.entity.SectionEntity
import com.caltenex.wanji.utils.GlideUtils
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SectionAdapter(
    context: Context,
    layoutResId: Int,
    sectionHeadResId: Int,
    data: MutableList<SectionEntity>
) : BaseSectionQuickAdapter<SectionEntity, BaseViewHolder>(sectionHeadResId, layoutResId, data) {

    fun isEmpty() = data.isEmpty()

    fun addListData(list: List<SectionEntity>) = addData(list)

    /**
     * Exposed to Java as setNewList; it replaces the whole list, while addListData appends to what
     * is already shown.
     */
    @JvmName("setNewList")
    fun setNewData(list: List<SectionEntity>) = setList(list)

    override fun convertHeader(helper: BaseViewHolder, item: SectionEntity) {
        helper.setText(R.id.title, item.t.title ?: item.t.name)
    }

    override fun convert(holder: BaseViewHolder, item: SectionEntity) {
        holder.setText(R.id.title, item.t.title ?: item.t.name)
        GlideUtils.loadImage(context, item.t.image, holder.getView(R.id.image), false)
    }
}
