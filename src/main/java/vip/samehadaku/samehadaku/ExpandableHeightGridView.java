package vip.samehadaku.samehadaku;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * A GridView that, when expanded, takes the full height of its items so it can sit inside a
 * scrolling layout.
 */
public class ExpandableHeightGridView extends GridView {

    /**
     * Off by default, so the grid scrolls on its own like any GridView.
     */
    boolean expanded = false;

    public ExpandableHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expanded) {
            // The largest size a MeasureSpec can carry, so every row is measured
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);

            ViewGroup.LayoutParams params = getLayoutParams();
            // The measured height is stored in the layout params so the parent lays the grid out
            // at full height.
            params.height = getMeasuredHeight();
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Takes effect at the next measure. If the grid is already laid out, requestLayout is needed.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
