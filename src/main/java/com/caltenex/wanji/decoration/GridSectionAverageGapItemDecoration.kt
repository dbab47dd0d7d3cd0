package com.caltenex.wanji.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Equal gaps between the items of a grid and equal edge padding around each section, whatever the
 * column; a full-span item is a section head. All sizes in dp.
 */
class GridSectionAverageGapItemDecoration(
    private val gapHorizontalDp: Float,
    private val gapVerticalDp: Float,
    private val sectionEdgeHorizontalDp: Float,
    private val sectionEdgeVerticalDp: Float
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val manager = parent.layoutManager as? GridLayoutManager ?: return
        val position = parent.getChildAdapterPosition(view)
        val spans = manager.spanCount
        val isHead = { p: Int -> manager.spanSizeLookup.getSpanSize(p) == spans }
        if (position < 0 || isHead(position)) return
        var start = position
        while (start > 0 && !isHead(start - 1)) start--
        var end = position
        while (end + 1 < state.itemCount && !isHead(end + 1)) end++
        val density = parent.resources.displayMetrics.density
        val gapH = gapHorizontalDp * density
        val edgeH = sectionEdgeHorizontalDp * density
        val edgeV = (sectionEdgeVerticalDp * density).toInt()
        // each item takes an equal share of the edges and gaps of its row
        val share = (2 * edgeH + (spans - 1) * gapH) / spans
        val index = position - start
        val left = edgeH + index % spans * (gapH - share)
        outRect.set(
            left.toInt(),
            if (index < spans) edgeV else (gapVerticalDp * density).toInt(),
            (share - left).toInt(),
            if (index / spans == (end - start) / spans) edgeV else 0
        )
    }
}
