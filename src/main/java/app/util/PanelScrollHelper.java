/*
 * Tells the sliding-up panel how far a NestedScrollView child is scrolled from its top or bottom
 * edge; any other view counts as not scrolled.
 */
package app.util;

import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.sothree.slidinguppanel.ScrollableViewHelper;

public class PanelScrollHelper extends ScrollableViewHelper {
    @Override
    public int getScrollableViewScrollPosition(View child, boolean scrollUp) {
        if (child instanceof NestedScrollView) {
            if (scrollUp) {
                return child.getScrollY();
            } else {
                // Gives the distance left to the bottom. Example: content bottom 1500, height 600
                // and scrollY 400 give 1500 - (600 + 400) = 500.
                return ((NestedScrollView) child).getChildAt(0).getBottom() -
                        (((NestedScrollView) child).getHeight() +
                                ((NestedScrollView) child).getScrollY());
            }
        } else {
            return 0;
        }
    }
}
