package com.syvinor.base_lib.adapter.layoutmanager

import android.graphics.Rect
import android.util.SparseArray
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class FlowLayoutManager : RecyclerView.o() {

    private var paddingLeft = 0
    private var paddingTop = 0
    private var paddingRight = 0
    private var availableWidth = 0
    private var scrollOffset = 0

    private var remainingLines: Int? = null

    private var contentHeight = 0

    private inner class LayoutItem constructor(
        val height: Int,
        val view: View,
        var rect: Rect
    )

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
    private val itemRects = SparseArray<Rect>()

    override fun D() = RecyclerView.p(-2, -2)

    override fun l() = true

    override fun s0() = true

    private fun layoutVisibleLines(recycler: RecyclerView.v, state: RecyclerView.z) {
        if (state.e()) return

        val displayRect = Rect(e0(), g0() + scrollOffset,
            o0() - f0(), scrollOffset + (W() - d0()))

        lines.forEach { line ->
            val lineTop = line.top
            val lineBottom = line.height + lineTop

            if (lineTop < displayRect.bottom && displayRect.top < lineBottom) {
                line.items.forEach { item ->
                    val view = item.view
                    A0(view, 0, 0) // 把ItemView装载进LayoutManager中
                    d(view)
                    z0(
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
                    n1(item.view, recycler) // 把滑动范围外的ItemView回收到Recycler缓存中
                }
            }
        }
    }

    private fun finishLine() {
        currentLine.items.forEachIndexed { i, item ->
            val view = item.view
            val pos = h0(view)
            // Center items that are shorter than the line vertically
            if (itemRects[pos].top < currentLine.top + ((currentLine.height - currentLine.items[i].height) / 2f)) {
                val r = itemRects[pos] ?: Rect()
                r.set(
                    itemRects[pos].left,
                    (currentLine.top + (currentLine.height - currentLine.items[i].height) / 2f).toInt(),
                    itemRects[pos].right,
                    (currentLine.top + (currentLine.height - currentLine.items[i].height) / 2f + R(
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

    private fun getScrollableHeight() = W() - d0() - g0()

    override fun X0(recycler: RecyclerView.v, state: RecyclerView.z) {
        if (Y() == 0) {
            w(recycler)
            scrollOffset = 0
            return
        }
        if (J() == 0 && state.e())
            return
        w(recycler)

        if (J() == 0) {
            paddingLeft = e0()
            paddingRight = f0()
            paddingTop = g0()
            availableWidth = o0() - paddingLeft - paddingRight
        }

        contentHeight = 0
        var top = paddingTop
        currentLine = LayoutLine()
        lines.clear()
        itemRects.clear()
        k1()
        var linesLeft = remainingLines
        linesLeft = linesLeft?.dec()
        val itemCount = Y()
        if (itemCount > 0) {
            var currentLineWidth = 0
            var currentLineHeight = 0
            for (i in 0 until itemCount) {
                // 从回收池中获取view对象
                val view = recycler.o(i)
                // 过滤到隐藏的(被删除的item)
                if (View.GONE == view.visibility) {
                    continue
                }
                // 把ItemView装载进LayoutManager中
                A0(view, 0, 0)
                // 计算child的宽高
                val itemWidth = S(view)
                val itemHeight = R(view)
                // 是否换行
                if (currentLineWidth + itemWidth <= availableWidth) {
                    // 够放
                    val left = paddingLeft + currentLineWidth
                    val right = left + itemWidth
                    val rect = itemRects[i] ?: Rect()
                    rect.set(left, top, right, top + itemHeight)
                    itemRects.put(i, rect)
                    currentLineHeight = currentLineHeight.coerceAtLeast(itemHeight)
                    val item = LayoutItem(itemHeight, view, rect)
                    currentLine.addItem(item)
                    currentLine.top = top.toFloat()
                    currentLine.height = currentLineHeight.toFloat()
                    currentLineWidth += itemWidth
                } else {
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
                if (i == Y() - 1) {
                    finishLine()
                    contentHeight += currentLineHeight
                }
            }
        }
        contentHeight = contentHeight.coerceAtLeast(getScrollableHeight())
        layoutVisibleLines(recycler, state)
    }

    override fun z1(dy: Int, recycler: RecyclerView.v, state: RecyclerView.z): Int {
        var realDy = dy
        if (scrollOffset + realDy < 0) {
            realDy = -scrollOffset
        } else if (scrollOffset + realDy > contentHeight - getScrollableHeight()) {
            realDy = contentHeight - getScrollableHeight() - scrollOffset
        }

        scrollOffset += realDy
        D0(-realDy)

        layoutVisibleLines(recycler, state)
        return realDy
    }

}
