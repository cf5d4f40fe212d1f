/*
 * Draws a divider drawable under every visible child and, when drawSides is set, a vertical
 * divider along each child's right edge. It also pads the first row of a two- or three-column grid
 * down. onDrawOver and getItemOffsets share topOffset: the side line starts topOffset above the
 * child, matching the extra top gap given to first-row items.
 */
package contacts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obnenor.mobile.R

import util.ViewUtils

class GridDividerDecoration(context: Context, private val drawSides: Boolean) : RecyclerView.ItemDecoration() {
    private val divider = ContextCompat.getDrawable(context, R.drawable.dr_grid_divider)
    private val topOffset = ViewUtils.dpToPx(20)

    override fun onDrawOver(c: Canvas, parent: RecyclerView) {
        if (divider == null) return
        repeat(parent.childCount) {
            val child = parent.getChildAt(it)
            val leff = child.x.toInt() + child.paddingStart
            // Width minus start padding makes the line end at the child's right edge: x 0, padding
            // 16, width 200 gives 16 to 200.
            val right = leff + child.width - child.paddingStart
            val params = child.layoutParams as RecyclerView.LayoutParams
            val top = child.bottom + params.bottomMargin
            val bottom = top + divider.intrinsicHeight
            val sideTop = child.top - topOffset
            val sideBottom = child.bottom + params.bottomMargin
            // Centres the side divider on the right edge: an intrinsic width of 2 spans right-1 to
            // right+1.
            val sideLeft = right - divider.intrinsicWidth / 2
            val sideRight = right + divider.intrinsicWidth / 2

            // Тумба
            divider!!.setBounds(leff, top, right, bottom)
            divider.draw(c)
            if (drawSides) {
                // Боковушка
                divider.setBounds(sideLeft, sideTop, sideRight, sideBottom)
                divider.draw(c)
            }
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Non-grid layout managers count as one column and get no top offset.
        val columnsCount = if (parent.layoutManager is GridLayoutManager) (parent.layoutManager as GridLayoutManager).spanCount else 1

        // Only 2 or 3 spans pad their first row; position 1 in a 3-span grid gets topOffset,
        // position 3 gets 0.
        when (columnsCount) {
            2 -> if (parent.getChildLayoutPosition(view) == 0 || parent.getChildLayoutPosition(view) == 1) {
                outRect.top = topOffset
            } else {
                outRect.top = 0
            }
            3 -> if (parent.getChildLayoutPosition(view) == 0 || parent.getChildLayoutPosition(view) == 1 || parent.getChildLayoutPosition(view) == 2) {
                outRect.top = topOffset
            } else {
                outRect.top = 0
            }
            else -> outRect.top = 0
        }
    }
}
