/*
 * Lays out a stack of up to visibleCount cards, starting at the current one. Each card behind it
 * is shifted sideways by itemOffset pixels. The current card comes from a private horizontal
 * scroll position, scrollX, measured in whole view widths. Every scroll step clamps scrollX and
 * then rebuilds the visible children from scratch.
 */
package com.branetra.topic.stack

import androidx.recyclerview.widget.RecyclerView

/**
 * 叠放的卡片：当前卡片在最上，后面的依次错开 itemOffset 像素；横向拖动换到下一张或上一张
 */
class StackLayoutManager(private val orientation: ScrollOrientation, private val visibleCount: Int) : RecyclerView.LayoutManager() {

    enum class ScrollOrientation { RIGHT_TO_LEFT, LEFT_TO_RIGHT }

    private var itemOffset = 0
    private var scrollX = 0

    fun setItemOffset(offset: Int) {
        itemOffset = offset
    }

    override fun generateDefaultLayoutParams() =
        RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)

    override fun canScrollHorizontally() = true

    /**
     * For example, scrollX 2500 with width 1000 gives card 2. The result is clamped to the last
     * index, and it is 0 before the view has a width.
     */
    private fun current(): Int = if (width == 0) 0 else (scrollX / width).coerceIn(0, maxOf(0, itemCount - 1))

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        if (itemCount == 0) return
        val first = current()
        // With 5 items, first 3 and visibleCount 3, last is min(4, 5) = 4, so only two cards are
        // shown.
        val last = minOf(itemCount - 1, first + visibleCount - 1)
        // 从最后一张往前加，当前卡片最后加入而在最上
        for (position in last downTo first) {
            val view = recycler.getViewForPosition(position)
            addView(view)
            measureChildWithMargins(view, 0, 0)
            val depth = position - first
            // Depth 2 with itemOffset 20 moves a card 40 px right for RIGHT_TO_LEFT, or 40 px left
            // for LEFT_TO_RIGHT.
            val shift = if (orientation == ScrollOrientation.RIGHT_TO_LEFT) depth * itemOffset else -depth * itemOffset
            val left = paddingLeft + shift
            layoutDecorated(view, left, paddingTop, left + getDecoratedMeasuredWidth(view), paddingTop + getDecoratedMeasuredHeight(view))
        }
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        val max = maxOf(0, (itemCount - 1) * width)
        // scrollX stays within 0 to (itemCount - 1) * width. With 3 items of width 1000, scrollX
        // 1900 and dx 300 clamp to 2000, so only 100 is consumed. Returning less than dx tells
        // RecyclerView that the edge was reached.
        val consumed = (scrollX + dx).coerceIn(0, max) - scrollX
        scrollX += consumed
        // Every scroll step rebuilds the children, so the stack order and offsets always follow
        // the new current card.
        onLayoutChildren(recycler, state)
        return consumed
    }
}
