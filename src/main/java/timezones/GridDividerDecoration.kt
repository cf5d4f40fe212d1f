/*
 * Draws a divider drawable over the list, below every visible item and also above the item at
 * adapter position 0. Nothing is drawn when the drawable cannot be loaded.
 */
package timezones

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.obnenor.mobile.R
import util.ViewUtils

class GridDividerDecoration(context: Context) : RecyclerView.ItemDecoration() {
    private val divider: Drawable? = ContextCompat.getDrawable(context, R.drawable.dr_grid_divider)
    /**
     * Computed once at construction. It shortens each divider at its right end.
     */
    private val dividerInset = ViewUtils.dpToPx(24)
    override fun onDrawOver(c: Canvas, parent: RecyclerView) {
        if (divider == null) return
        for (i in 0 until parent.childCount) {
            val child: View = parent.getChildAt(i)
            val dividerLeft: Int = child.x.toInt() + child.paddingStart
            // The divider starts at the child's content start and ends dividerInset short of the
            // child's right edge. With x 0, paddingStart 16, width 400 and an inset of 72 px, it
            // spans 16 to 328.
            val dividerRight: Int = dividerLeft + child.width - child.paddingStart - dividerInset
            val params = child.layoutParams as RecyclerView.LayoutParams
            val dividerTop: Int = child.bottom + params.bottomMargin
            val dividerBottom: Int = dividerTop + divider.intrinsicHeight
            divider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom)
            divider.draw(c)
            // Only the first adapter item also gets a divider at its top edge, so the list is also
            // lined at its start.
            if (parent.getChildAdapterPosition(child) == 0) {
                val dividerTop2: Int = child.top + params.topMargin
                val dividerBottom2: Int = dividerTop2 + divider.intrinsicHeight
                divider.setBounds(dividerLeft, dividerTop2, dividerRight, dividerBottom2)
                divider.draw(c)
            }
        }
    }
}
