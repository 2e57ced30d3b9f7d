/*
 * Lays RecyclerView children out left to right in rows that wrap when the next item would pass the
 * width between the paddings, and scrolls the rows vertically. onLayoutChildren measures every
 * adapter position and stores each item's rectangle in content coordinates in itemRects. It groups
 * the items into LayoutLine rows, and finishLine closes each row and appends it to lines.
 * layoutVisibleLines attaches only the rows that meet the viewport shifted by scrollOffset and
 * recycles the rest. scrollVerticallyBy clamps scrollOffset to the content range before calling it
 * again.
 */
package com.syvinor.base_lib.adapter.layoutmanager

import android.graphics.Rect
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.recyclerview.widget.RecyclerView

class FlowLayoutManager : RecyclerView.LayoutManager() {

    /**
     * Filled from the view's padding in onLayoutChildren when childCount is 0.
     */
    private var paddingLeft = 0
    private var paddingTop = 0
    private var paddingRight = 0
    private var availableWidth = 0
    /**
     * How far the content is scrolled down in pixels; 0 is the top.
     */
    private var scrollOffset = 0

    /**
     * Optional row cap, and null means no cap. For n of 1 or more, exactly n rows are laid out,
     * because onLayoutChildren decrements it once before the loop and once per wrap, and stops
     * when it drops below zero.
     */
    private var remainingLines: Int? = null

    /**
     * Sum of the laid-out row heights, raised to at least the visible height so the scroll range
     * is never negative.
     */
    private var contentHeight = 0

    /**
     * Pairs a child view with its decorated measured height and its rectangle in content
     * coordinates; finishLine replaces rect when it centers the item.
     */
    private inner class LayoutItem constructor(
        val height: Int,
        val view: View,
        var rect: Rect
    )

    /**
     * One row: its items in order, its top in content coordinates and a height equal to its
     * tallest item.
     */
    private inner class LayoutLine {
        var items = mutableListOf<LayoutItem>()
        var top: Float = 0f
        var height: Float = 0f
        fun addItem(item: LayoutItem) {
            items.add(item)
        }
    }

    private var currentLine = LayoutLine()
    private val lines: MutableList<LayoutLine> = ArrayList()
    /**
     * Rectangles keyed by adapter position and cleared on each layout pass; each LayoutItem refers
     * to the same Rect instance.
     */
    private val itemRects = SparseArray<Rect>()

    override fun generateDefaultLayoutParams() = RecyclerView.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)

    override fun canScrollVertically() = true

    override fun isAutoMeasureEnabled() = true

    /**
     * Attaches and positions the children of every row that overlaps the viewport, and recycles
     * the views of every other row; pre-layout passes are ignored.
     */
    private fun layoutVisibleLines(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        if (state.isPreLayout) return

        // Viewport in content coordinates. Example: with top padding 10, bottom padding 0, height
        // 500 and scrollOffset 200, it spans 210 to 700.
        val displayRect = Rect(getPaddingLeft(), getPaddingTop() + scrollOffset,
            width - getPaddingRight(), scrollOffset + (height - getPaddingBottom()))

        lines.forEach { line ->
            val lineTop = line.top
            val lineBottom = line.height + lineTop

            // Strict comparisons mean a row that only touches an edge of the viewport counts as
            // outside it.
            if (lineTop < displayRect.bottom && displayRect.top < lineBottom) {
                line.items.forEach { item ->
                    val view = item.view
                    measureChildWithMargins(view, 0, 0) // 把ItemView装载进LayoutManager中
                    addView(view)
                    // The rect is in content coordinates, so subtracting scrollOffset gives the
                    // on-screen position.
                    layoutDecoratedWithMargins(
                        view,
                        item.rect.left,
                        item.rect.top - scrollOffset,
                        item.rect.right,
                        item.rect.bottom - scrollOffset
                    )
                }
            } else {
                // 跳过在显示范围外的行
                line.items.forEach { item ->
                    removeAndRecycleView(item.view, recycler) // 把滑动范围外的ItemView回收到Recycler缓存中
                }
            }
        }
    }

    /**
     * Closes currentLine: any item whose top lies above its centered slot is moved down into that
     * slot. Example: a row with top 100 and height 60 moves a 20-high item to top 120. The row is
     * then stored and a new empty one is started.
     */
    private fun finishLine() {
        currentLine.items.forEachIndexed { i, item ->
            val view = item.view
            // The view's own adapter position is the itemRects key.
            val pos = getPosition(view)
            // Center items that are shorter than the line vertically
            if (itemRects[pos].top < currentLine.top + ((currentLine.height - currentLine.items[i].height) / 2f)) {
                val r = itemRects[pos] ?: Rect()
                r.set(
                    itemRects[pos].left,
                    (currentLine.top + (currentLine.height - currentLine.items[i].height) / 2f).toInt(),
                    itemRects[pos].right,
                    (currentLine.top + (currentLine.height - currentLine.items[i].height) / 2f + getDecoratedMeasuredHeight(
                        view
                    )).toInt()
                )
                itemRects.put(pos, r)
                item.rect = r
                currentLine.items[i] = item
            }
        }
        lines.add(currentLine)
        currentLine = LayoutLine()
    }

    /**
     * Visible height between the top and bottom padding.
     */
    private fun getScrollableHeight() = height - getPaddingBottom() - getPaddingTop()

    /**
     * Rebuilds the whole layout from position 0 on every pass. Every item is fetched and measured,
     * but only the rows that are visible are attached.
     */
    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        // With no items, attached views are dropped and the scroll is reset to the top.
        if (itemCount == 0) {
            detachAndScrapAttachedViews(recycler)
            scrollOffset = 0
            return
        }
        // Skips pre-layout while nothing has been laid out yet.
        if (childCount == 0 && state.isPreLayout)
            return
        detachAndScrapAttachedViews(recycler)

        if (childCount == 0) {
            paddingLeft = getPaddingLeft()
            paddingRight = getPaddingRight()
            paddingTop = getPaddingTop()
            availableWidth = width - paddingLeft - paddingRight
        }

        // Previous layout state is reset, but scrollOffset is kept so the list stays at the same
        // scroll position.
        contentHeight = 0
        var top = paddingTop
        currentLine = LayoutLine()
        lines.clear()
        itemRects.clear()
        removeAllViews()
        // Local copy of the row cap, decremented once for the first row.
        var linesLeft = remainingLines
        linesLeft = linesLeft?.dec()
        val itemCount = getItemCount()
        if (itemCount > 0) {
            var currentLineWidth = 0
            var currentLineHeight = 0
            for (i in 0 until itemCount) {
                // 从回收池中获取view对象
                val view = recycler.getViewForPosition(i)
                // 过滤到隐藏的(被删除的item)
                if (View.GONE == view.visibility) {
                    // A hidden last item still finishes the last line.
                    if (i == getItemCount() - 1) {
                        // A GONE view at the last position still closes the pending row and counts
                        // its height.
                        finishLine()
                        contentHeight += currentLineHeight
                    }
                    continue
                }
                // 把ItemView装载进LayoutManager中
                measureChildWithMargins(view, 0, 0)
                // 计算child的宽高
                val itemWidth = getDecoratedMeasuredWidth(view)
                val itemHeight = getDecoratedMeasuredHeight(view)
                // 是否换行
                if (currentLineWidth + itemWidth <= availableWidth) {
                    // 够放
                    val left = paddingLeft + currentLineWidth
                    val right = left + itemWidth
                    val rect = itemRects[i] ?: Rect()
                    rect.set(left, top, right, top + itemHeight)
                    itemRects.put(i, rect)
                    // The row height tracks its tallest item.
                    currentLineHeight = currentLineHeight.coerceAtLeast(itemHeight)
                    val item = LayoutItem(itemHeight, view, rect)
                    currentLine.addItem(item)
                    currentLine.top = top.toFloat()
                    currentLine.height = currentLineHeight.toFloat()
                    currentLineWidth += itemWidth
                } else {
                    // Once the cap is reached, the current row is closed and the loop stops, so
                    // later positions get no rect.
                    linesLeft = linesLeft?.dec()
                    if (linesLeft != null && linesLeft < 0) {
                        finishLine()
                        contentHeight += currentLineHeight
                        break
                    }
                    // 不能放要换行
                    finishLine()
                    // 当前行 top
                    top += currentLineHeight
                    contentHeight += currentLineHeight
                    // 换行
                    currentLineHeight = itemHeight
                    currentLineWidth = itemWidth
                    // 第一个
                    val left = paddingLeft
                    val right = left + itemWidth
                    val rect = itemRects[i] ?: Rect()
                    rect.set(left, top, right, top + itemHeight)
                    itemRects.put(i, rect)
                    val item = LayoutItem(itemHeight, view, rect)
                    currentLine.addItem(item)
                    currentLine.top = top.toFloat()
                    currentLine.height = currentLineHeight.toFloat()
                }
                // The last position closes the final row, whichever branch placed it.
                if (i == getItemCount() - 1) {
                    finishLine()
                    contentHeight += currentLineHeight
                }
            }
        }
        contentHeight = contentHeight.coerceAtLeast(getScrollableHeight())
        layoutVisibleLines(recycler, state)
    }

    /**
     * Clamps dy so scrollOffset stays between 0 and contentHeight minus the visible height, then
     * shifts the attached children and re-runs layoutVisibleLines to add or recycle rows. Example:
     * offset 50 with dy -80 applies -50. It returns the distance actually applied.
     */
    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        var realDy = dy
        if (scrollOffset + realDy < 0) {
            realDy = -scrollOffset
        } else if (scrollOffset + realDy > contentHeight - getScrollableHeight()) {
            realDy = contentHeight - getScrollableHeight() - scrollOffset
        }

        scrollOffset += realDy
        // Children move opposite to the scroll direction.
        offsetChildrenVertical(-realDy)

        layoutVisibleLines(recycler, state)
        return realDy
    }

}
